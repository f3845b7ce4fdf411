/*
 * Response body for a chat reply; every field is nullable, so absent JSON keys read as null.
 */
package com.velvirex.userapp.api

data class AiChatResponseBody(
    val reply: String? = null,
    val agent: String? = null,
    val conversation_id: String? = null,
    val mode: String? = null,
    val booking: AiBookingAction? = null
)
