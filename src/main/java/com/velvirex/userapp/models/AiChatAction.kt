/*
 * Describes one chat reply action; every field is nullable and defaults to null.
 */
package com.velvirex.userapp.models

data class AiChatAction(
    val type: String? = null,
    val label: String? = null,
    val navigate_to: String? = null,
    val service_name: String? = null,
    val booking_details: String? = null,
    val payload: Map<String, Any>? = null
)
