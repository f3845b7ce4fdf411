/*
 * Unfollow action: it collapses the menu via the shared flag, then invokes the unfollow callback
 * it was constructed with.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SocialPostCardUnfollowItem(
    private val onUnfollow: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onUnfollow()
    }
}
