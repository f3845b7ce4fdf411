/*
 * Callback that collapses a post card's menu by writing false to the shared expanded flag.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardCloseMenu(
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
