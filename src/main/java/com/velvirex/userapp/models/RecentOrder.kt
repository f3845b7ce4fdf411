/*
 * Immutable value pairing an order's tracking ID with its route.
 */
package com.velvirex.userapp.models

data class RecentOrder(
    val trackingId: String,
    val route: String
)
