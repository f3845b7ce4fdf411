/*
 * Holds one role's transaction limits as read by Gson from JSON keys: generic daily, monthly,
 * max_txn and charge values, plus amount and count limits for send, withdraw, topup, recharge,
 * payment and loan. Each per-operation amount is kept in a private field and read through a getter
 * that returns it only when it is greater than zero, otherwise the generic daily or monthly value.
 * Count limits and the generic values are exposed directly with no fallback.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to zero, and the amount getters treat a zero or absent amount as not set.
 */
data class MfsLimitConfig(
    // Generic limits, also used as fallback
    @SerializedName("daily") val daily: Float = 0f,
    @SerializedName("monthly") val monthly: Float = 0f,
    @SerializedName("max_txn") val maxTxn: Float = 0f,
    @SerializedName("charge") val charge: Float = 0f,

    // P2P SEND limits
    @SerializedName("send_daily") private val _sendDaily: Float = 0f,
    @SerializedName("send_monthly") private val _sendMonthly: Float = 0f,
    @SerializedName("send_count_daily") val sendCountDaily: Int = 0,
    @SerializedName("send_count_monthly") val sendCountMonthly: Int = 0,

    // WITHDRAW limits
    @SerializedName("withdraw_daily") private val _withdrawDaily: Float = 0f,
    @SerializedName("withdraw_monthly") private val _withdrawMonthly: Float = 0f,
    @SerializedName("withdraw_count_daily") val withdrawCountDaily: Int = 0,
    @SerializedName("withdraw_count_monthly") val withdrawCountMonthly: Int = 0,
    @SerializedName("min_withdraw") private val _minWithdraw: Float = 0f,

    // TOPUP limits
    @SerializedName("topup_daily") private val _topupDaily: Float = 0f,
    @SerializedName("topup_monthly") private val _topupMonthly: Float = 0f,
    @SerializedName("topup_count_daily") val topupCountDaily: Int = 0,
    @SerializedName("topup_count_monthly") val topupCountMonthly: Int = 0,

    // RECHARGE limits
    @SerializedName("recharge_daily") private val _rechargeDaily: Float = 0f,
    @SerializedName("recharge_monthly") private val _rechargeMonthly: Float = 0f,
    @SerializedName("recharge_count_daily") val rechargeCountDaily: Int = 0,
    @SerializedName("recharge_count_monthly") val rechargeCountMonthly: Int = 0,

    // PAYMENT limits
    @SerializedName("payment_daily") private val _paymentDaily: Float = 0f,
    @SerializedName("payment_monthly") private val _paymentMonthly: Float = 0f,
    @SerializedName("payment_count_daily") val paymentCountDaily: Int = 0,
    @SerializedName("payment_count_monthly") val paymentCountMonthly: Int = 0,

    // LOAN limits
    @SerializedName("loan_daily") private val _loanDaily: Float = 0f,
    @SerializedName("loan_monthly") private val _loanMonthly: Float = 0f,
    @SerializedName("loan_count_daily") val loanCountDaily: Int = 0,
    @SerializedName("loan_count_monthly") val loanCountMonthly: Int = 0
) : Serializable {

    /** Effective SEND daily limit: specific field if positive, otherwise the generic `daily` */
    val sendDaily: Float get() = if (!(_sendDaily > 0f)) daily else _sendDaily
    // The negated test `!(x > 0f)` also treats negatives and NaN as unset. For example,
    // _sendMonthly = -1 with monthly = 20000 yields 20000.
    val sendMonthly: Float get() = if (!(_sendMonthly > 0f)) monthly else _sendMonthly

    /** Effective WITHDRAW daily limit */
    val withdrawDaily: Float get() = if (!(_withdrawDaily > 0f)) daily else _withdrawDaily
    // Same rule as for send. A missing withdraw_monthly yields the generic monthly value.
    val withdrawMonthly: Float get() = if (!(_withdrawMonthly > 0f)) monthly else _withdrawMonthly
    // Unlike the other getters, this one falls back to a fixed 500 rather than a generic field. So
    // min_withdraw = 0 or absent gives 500, and min_withdraw = 1000 gives 1000.
    val minWithdraw: Float get() = if (!(_minWithdraw > 0f)) 500f else _minWithdraw

    /** Effective TOPUP daily limit */
    val topupDaily: Float get() = if (!(_topupDaily > 0f)) daily else _topupDaily
    // If both topup_monthly and monthly are zero, this returns 0.
    val topupMonthly: Float get() = if (!(_topupMonthly > 0f)) monthly else _topupMonthly

    /** Effective RECHARGE daily limit */
    val rechargeDaily: Float get() = if (!(_rechargeDaily > 0f)) daily else _rechargeDaily
    // Recharge monthly uses the same positive-or-generic fallback.
    val rechargeMonthly: Float get() = if (!(_rechargeMonthly > 0f)) monthly else _rechargeMonthly

    /** Effective PAYMENT daily limit */
    val paymentDaily: Float get() = if (!(_paymentDaily > 0f)) daily else _paymentDaily
    // Payment monthly falls back to the generic monthly value when not positive.
    val paymentMonthly: Float get() = if (!(_paymentMonthly > 0f)) monthly else _paymentMonthly

    /** Effective LOAN daily limit */
    val loanDaily: Float get() = if (!(_loanDaily > 0f)) daily else _loanDaily
    // Loan monthly follows the same rule. As with every getter here, nothing is cached, so each
    // read re-evaluates.
    val loanMonthly: Float get() = if (!(_loanMonthly > 0f)) monthly else _loanMonthly
}
