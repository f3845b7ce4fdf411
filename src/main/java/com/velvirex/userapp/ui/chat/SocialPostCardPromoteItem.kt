/*
 * Promote action: it writes false to the menu's expanded state so the menu closes, then runs the
 * promote callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardPromoteItem(
    private val onPromote: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onPromote()
    }
}
