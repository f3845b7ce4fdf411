/*
 * Share menu handler that sets menu expansion to false and only afterwards invokes the share click
 * callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemMenuShareAction(
    private val onShareClick: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onShareClick()
    }
}
