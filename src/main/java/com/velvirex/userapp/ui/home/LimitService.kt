package com.velvirex.userapp.ui.home

/**
 * The services the limit screen tracks usage for.
 */
internal enum class LimitService { Send, Withdraw, TopUp, Payment, Recharge, Loan }
