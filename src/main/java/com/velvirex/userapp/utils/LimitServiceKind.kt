package com.velvirex.userapp.utils

/** Service kinds for limits, each with a human-readable label. */
enum class LimitServiceKind(val label: String) {
    Send("Send Money"),
    Withdraw("Withdraw"),
    TopUp("Add Money"),
    Payment("Payment"),
    Recharge("Recharge"),
    Loan("Loan"),
    /**
     * Generic's label is lowercase, unlike the title-case labels above.
     */
    Generic("transaction")
}
