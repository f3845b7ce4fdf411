/*
 * Suspends through two animations in order: a bouncy spring overshoots to 1.35, then a 180 ms
 * tween eases back to 1.05. The chip is left slightly enlarged rather than at 1.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/** Soft grow → settle for floating reaction chips. */
internal suspend fun animateReactionScale(scale: Animatable<Float, AnimationVector1D>) {
    scale.animateTo(
        targetValue = 1.35f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium)
    )
    scale.animateTo(1.05f, tween(durationMillis = 180))
}
