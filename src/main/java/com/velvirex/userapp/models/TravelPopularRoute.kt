/*
 * Describes a route between two named places, with a price and an optional transport.
 */
package com.velvirex.userapp.models

data class TravelPopularRoute(
    val from     : String = "",
    val to       : String = "",
    val fromPrice: Double = 0.0,
    val transport: String? = null
)
