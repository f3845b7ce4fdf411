package com.velvirex.userapp.models

/**
 * Without SerializedName, JSON keys match property names exactly. adults, children and totalFare
 * are filled in by the app for the passengers of the current search.
 */
data class TravelTrip(
    val id          : String  = "",
    val transport   : String  = "",
    val operator    : String  = "",
    val from        : String  = "",
    val to          : String  = "",
    val fromTerminal: String? = null,
    val toTerminal  : String? = null,
    val departTime  : String  = "",
    val arriveTime  : String  = "",
    val durationMin : Int     = 0,
    val travelClass : String  = "",
    val adultFare   : Double  = 0.0,
    val childFare   : Double  = 0.0,
    val seatsLeft   : Int     = 0,
    val adults      : Int     = 0,
    val children    : Int     = 0,
    val totalFare   : Double  = 0.0
)
