/*
 * Save action: it closes the menu by clearing the expanded flag, then calls the save callback
 * supplied at construction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardSaveItem(
    private val onSave: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onSave()
    }
}
