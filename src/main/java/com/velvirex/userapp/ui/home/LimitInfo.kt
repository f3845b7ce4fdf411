/*
 * Holds one limit row's preformatted title, usage and amount text plus a progress value.
 */
package com.velvirex.userapp.ui.home

data class LimitInfo(
    val title: String,
    val usageCount: String,
    val amountLabel: String,
    val progress: Float
)
