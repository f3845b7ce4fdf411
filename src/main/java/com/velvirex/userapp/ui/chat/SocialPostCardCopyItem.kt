/*
 * Copy action for the menu: it clears the shared expanded flag to close the menu, then runs the
 * supplied copy callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardCopyItem(
    private val onCopy: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onCopy()
    }
}
