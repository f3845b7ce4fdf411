package com.velvirex.userapp.ui.home

/**
 * Private, so these entries can be used only within this file.
 */
private enum class LimitService { Send, Withdraw, TopUp, Payment, Recharge, Loan }
