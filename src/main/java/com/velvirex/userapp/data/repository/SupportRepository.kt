/*
 * Submits support tickets for the signed-in user, reading the user's id, name and email from the
 * "app_prefs" shared preferences. createTicket builds a map payload on the IO dispatcher, awaits
 * the API call and wraps the outcome in a Result. extractTicketNumber then pulls a ticket number
 * out of a successful response when the data is a map.
 */
package com.velvirex.userapp.data.repository

import android.content.Context
import android.content.SharedPreferences

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.models.ApiResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.await

class SupportRepository(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    private val api = ApiClient.getApiService()

    /**
     * Returns 0 when no id has been stored, and that 0 is then sent as user_id.
     */
    fun currentUserId(): Int = prefs.getInt("user_id", 0)

    suspend fun createTicket(
        category: String,
        title: String,
        description: String,
        orderId: String? = null,
        transactionId: String? = null,
        priority: String = "normal"
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val payload = mutableMapOf<String, Any?>(
                "category" to category,
                "title" to title,
                "description" to description,
                "user_id" to currentUserId(),
                "user_name" to prefs.getString("user_name", null),
                "user_email" to prefs.getString("user_email", null),
                "priority" to priority,
                "source" to "user_app",
                "user_role" to "user"
            )
            // Null or blank ids leave the key out of the payload entirely, so an empty string is
            // never sent.
            if (!orderId.isNullOrBlank()) payload["order_id"] = orderId
            if (!transactionId.isNullOrBlank()) payload["transaction_id"] = transactionId

            val response = api.createSupportTicket(payload).await()

            if (response.success) {
                val ticketNumber = extractTicketNumber(response)
                // Success does not guarantee a ticket number, because a response without one still
                // succeeds with the text "Submitted".
                Result.success(ticketNumber ?: "Submitted")
            } else {
                Result.failure(Exception(response.message ?: "Failed to create ticket"))
            }
        } catch (e: Exception) {
            // Errors thrown by await, such as network or HTTP failures, end up here as a failed
            // Result instead of propagating to the caller.
            Result.failure(e)
        }
    }

    private fun extractTicketNumber(response: ApiResponse<*>): String? {
        val data = response.data ?: return null
        // Only map-shaped data is read; any other shape, or a map without ticket_number, yields
        // null.
        return when (data) {
            is Map<*, *> -> data["ticket_number"]?.toString()
            else -> null
        }
    }
}
