/*
 * Page-count provider that returns the current number of virtual cards held in state on each call.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.State
import com.velvirex.userapp.models.VirtualCard

private class WalletPageCount(
    private val cards: State<List<VirtualCard>>
) : () -> Int {
    override fun invoke(): Int = cards.value.size
}
