/*
 * Edit action: it closes the menu by setting the shared flag to false, then calls the edit
 * callback it was given.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardEditItem(
    private val onEdit: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onEdit()
    }
}
