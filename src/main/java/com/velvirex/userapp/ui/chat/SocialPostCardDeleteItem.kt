/*
 * Delete action: it sets the menu's expanded state to false before calling the supplied delete
 * callback, so the menu is closed either way.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardDeleteItem(
    private val onDelete: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onDelete()
    }
}
