/*
 * Installs tap handling on a social post's media area: a double tap sets a reaction burst and may
 * add a like, and a single tap toggles the user's pause state. All results go out through onLike
 * and the passed MutableStates, which the caller reads.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.velvirex.userapp.models.PostReactionType

internal suspend fun PointerInputScope.socialPostTapGestures(
    midRollBlocking: Boolean,
    myReaction: PostReactionType?,
    onLike: () -> Unit,
    burstReaction: MutableState<String>,
    userPaused: MutableState<Boolean>,
    showPauseHint: MutableState<Boolean>,
) {
                                    // While a mid-roll blocks the post, no detector is started and
                                    // the function returns at once, so taps have no effect here.
                                    if (!midRollBlocking) {
                                        // Since onDoubleTap is set, a single tap is reported only
                                        // after the double-tap window passes.
                                        detectTapGestures(
                                            onDoubleTap = { _ ->
                                                val burst =
                                                    if (myReaction != null && myReaction != PostReactionType.STAR) {
                                                        // A non-star existing reaction bursts its own emoji;
                                                        // null or STAR bursts ⭐, and the burst is set even
                                                        // when onLike is skipped.
                                                        PostReactionType.displayEmoji(
                                                            myReaction.apiValue,
                                                        )
                                                    } else {
                                                        "⭐"
                                                    }
                                                // Double-tap acts as a shortcut to the default ⭐ only when the user hasn't reacted yet.
                                                if (myReaction == null) onLike()
                                                burstReaction.value = burst
                                            },
                                            onTap = { _ ->
                                                userPaused.value = !userPaused.value
                                                if (!userPaused.value) {
                                                    // The hint is raised only when a tap resumes
                                                    // playback; a tap that pauses leaves it unchanged.
                                                    showPauseHint.value = true
                                                }
                                            },
                                        )
                                    }
}
