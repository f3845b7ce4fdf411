package com.velvirex.userapp.ui.home

/**
 * The withdraw form's recipient and amount as last typed. It outlives the screen, so coming back
 * to Withdraw on the same tab keeps the draft; [clearForIndex] empties it when the form moves to
 * another tab.
 */
object WithdrawDraftStore {
    var payoutPhone: String = ""
    var amount: String = ""

    /** Tab the draft belongs to; WithdrawViewModel starts on tab 1 (MFS). */
    private var tabIndex: Int = 1

    fun clearForIndex(index: Int) {
        if (index != tabIndex) {
            payoutPhone = ""
            amount = ""
            tabIndex = index
        }
    }
}
