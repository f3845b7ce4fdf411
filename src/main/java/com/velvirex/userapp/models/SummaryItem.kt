/*
 * Holds one summary line, with its count and amount kept as text.
 */
package com.velvirex.userapp.models

data class SummaryItem(val title: String, val count: String, val amount: String, val isCredit: Boolean)
