/*
 * Posts the story by passing the current text, selected images and draft poll from shared states
 * to the onPost callback.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class PostStoryAction(
    private val onPost: (String, List<Uri>, DraftPoll?) -> Unit,
    private val selectedImageUrisState: MutableState<List<Uri>>,
    private val storyTextState: MutableState<String>,
    private val draftPollState: MutableState<DraftPoll?>
) : () -> Unit {
    override fun invoke() {
        // Images are required, so with an empty selection nothing is posted, even if text or a
        // poll exists.
        if (selectedImageUrisState.value.isNotEmpty()) {
            val poll = draftPollState.value
            // An invalid poll is dropped rather than posted
            onPost(
                storyTextState.value,
                selectedImageUrisState.value,
                poll.takeIf { it?.isValid == true }
            )
        }
    }
}
