/*
 * Forwards a call-to-action tap on the mid-roll ad to its callback, then hides the mid-roll and
 * clears userPaused.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SponsoredAd

internal class MidRollCtaAction(private val onMidRollCta: (SponsoredAd) -> Unit, private val midRollAd: SponsoredAd, private val showMidRoll: MutableState<Boolean>, private val userPaused: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        onMidRollCta(midRollAd)
        // Both flags reset only after the callback runs, so the ad is still shown while the
        // callback handles it.
        showMidRoll.value = false
        userPaused.value = false
    }
}
