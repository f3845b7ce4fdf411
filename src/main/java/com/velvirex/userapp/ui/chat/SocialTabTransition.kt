/*
 * Defines the animation used when the shown tab index changes. The new content fades in while the
 * old content fades out, and both use the library's default fade settings.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

internal object SocialTabTransition : (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    /**
     * The scope argument is never read, so a switch from 0 to 1 looks the same as a switch from 1
     * to 0.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<Int>): ContentTransform = fadeIn() togetherWith fadeOut()
}
