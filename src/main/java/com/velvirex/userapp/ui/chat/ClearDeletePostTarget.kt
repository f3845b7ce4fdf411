/*
 * Invoking it resets the shared delete-target state to null, so composables reading that state
 * recompose with no post selected.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

internal class ClearDeletePostTarget(
    private val deletePostTarget: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        deletePostTarget.value = null
    }
}
