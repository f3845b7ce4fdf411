/*
 * Bundles one ticket search's route, dates and passenger counts; defaults describe a one-way AC
 * bus trip for one adult, no children.
 */
package com.velvirex.userapp.models

data class TicketSearchParams(
    val from: String = "",
    val to: String = "",
    val fromTerminal: String = "",
    val toTerminal: String = "",
    val transport: String = "Bus",
    val travelClass: String = "AC",
    val journeyDate: String = "",
    val returnDate: String? = null,
    val isRoundTrip: Boolean = false,
    val adults: Int = 1,
    val children: Int = 0
)
