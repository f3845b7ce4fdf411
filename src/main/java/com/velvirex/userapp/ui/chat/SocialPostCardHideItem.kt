/*
 * Hide action: it first collapses the menu through the shared flag, then invokes the hide callback
 * passed in at construction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardHideItem(
    private val onHide: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onHide()
    }
}
