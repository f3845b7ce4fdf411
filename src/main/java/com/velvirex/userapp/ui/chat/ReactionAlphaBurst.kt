/*
 * Suspends through three steps in order and returns only once alpha reaches zero, about 770 ms in
 * total (90 + 420 + 260).
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/** Soft fade-in → hold → fade out for floating reaction chips. */
internal suspend fun animateReactionAlpha(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, tween(durationMillis = 90))
    delay(420)
    alpha.animateTo(0f, tween(durationMillis = 260))
}
