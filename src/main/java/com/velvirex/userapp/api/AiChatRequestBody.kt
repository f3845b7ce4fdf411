/*
 * Request body for a chat message; agent defaults to "services", other fields optional.
 */
package com.velvirex.userapp.api

data class AiChatRequestBody(
    val message: String,
    val agent: String = "services",
    val conversation_id: String? = null,
    val user_id: String? = null,
    val locale: String? = null
)
