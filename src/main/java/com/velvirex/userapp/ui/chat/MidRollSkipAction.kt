/*
 * Forwards a skip of the mid-roll ad to its callback, then hides the mid-roll and clears
 * userPaused, in the same order as the call-to-action action.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SponsoredAd

internal class MidRollSkipAction(private val onMidRollSkip: (SponsoredAd) -> Unit, private val midRollAd: SponsoredAd, private val showMidRoll: MutableState<Boolean>, private val userPaused: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        onMidRollSkip(midRollAd)
        showMidRoll.value = false
        userPaused.value = false
    }
}
