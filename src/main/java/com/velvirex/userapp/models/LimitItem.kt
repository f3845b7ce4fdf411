/*
 * Holds one limit row: used and total counts and amounts as ready-made strings, an icon and a
 * progress value.
 */
package com.velvirex.userapp.models

data class LimitItem(
    val subject: String,
    val usedCount: String,
    val totalCount: String,
    val usedAmount: String,
    val totalAmount: String,
    val iconRes: Int,          // drawable id
    val progress: Int
)
