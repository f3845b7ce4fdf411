/*
 * Carries an account balance reply, with every field nullable.
 */
package com.velvirex.userapp.models

data class BalanceResponse(
    val ok: Boolean? = null,
    val balance: Long? = null,
    val balanceBDT: Double? = null,
    val currency: String? = null,
    val accountId: String? = null
)
