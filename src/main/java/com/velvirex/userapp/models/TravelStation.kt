/*
 * Describes a station by name and city, with optional terminal, transport, coordinates and
 * distance.
 */
package com.velvirex.userapp.models

/**
 * Every field has a default, so the class can be built with no arguments.
 */
data class TravelStation(
    val id          : String? = null,
    val name        : String  = "",
    val city        : String  = "",
    val terminal    : String? = null,
    val transport   : String? = null,
    val lat         : Double? = null,
    val lng         : Double? = null,
    val distance_km : Double? = null
)
