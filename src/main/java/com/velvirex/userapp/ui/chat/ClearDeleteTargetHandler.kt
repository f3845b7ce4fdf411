/*
 * Resets the shared delete-target state to null, dropping the post that awaited deletion.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

internal class ClearDeleteTargetHandler(
    private val deletePostTarget: MutableState<SocialPost?>,
) : () -> Unit {
    override fun invoke() {
        deletePostTarget.value = null
    }
}
