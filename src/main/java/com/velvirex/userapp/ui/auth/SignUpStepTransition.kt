/*
 * Supplies the animation used when the shown signup step changes: the new step fades in while the
 * old one fades out at the same time.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

object SignUpStepTransition : (AnimatedContentTransitionScope<SignupStep>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<SignupStep>): ContentTransform {
        // The scope is not read, so every step change, forward or back, gets the same fade.
        return fadeIn() togetherWith fadeOut()
    }
}
