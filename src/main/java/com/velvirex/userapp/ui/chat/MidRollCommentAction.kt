/*
 * Wraps a comment callback and one mid-roll ad into a no-argument action that passes that ad when
 * invoked.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class MidRollCommentAction(
    private val onMidRollComment: (SponsoredAd) -> Unit,
    private val midRollAd: SponsoredAd,
) : () -> Unit {
    override fun invoke() {
        onMidRollComment(midRollAd)
    }
}
