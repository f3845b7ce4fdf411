package com.velvirex.userapp.ui.home

/** Passes the won reward to the claim callback. */
internal class LotterySpinRewardClaim(
    private val onRewardClaimed: (String) -> Unit,
    private val rewardResult: String,
) : () -> Unit {
    override fun invoke() {
        // Sends the result captured when this object was built, not any later value.
        onRewardClaimed(rewardResult)
    }
}
