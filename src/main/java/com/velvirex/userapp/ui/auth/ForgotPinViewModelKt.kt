/*
 * Maps an OTP request exception to a short message. Connection failures, found by exception type
 * or by phrases in the message, go to ApiClient.friendlyConnectError. Messages containing
 * "Unavailable:" or "404" are shown as they are, and anything else shows its localized message or
 * a fixed fallback.
 */
@file:JvmName("ForgotPinViewModelKt")

package com.velvirex.userapp.ui.auth

import com.velvirex.userapp.api.ApiClient
import java.net.ConnectException
import java.net.SocketTimeoutException

/** Short, user-facing message for OTP request failures. */
fun friendlyOtpError(e: Exception): String {
    val raw = e.message.orEmpty()
    return when {
        // Checked first, so a message holding both "timeout" and "404" gets the connection
        // wording.
        e is ConnectException ||
            e is SocketTimeoutException ||
            raw.contains("Failed to connect", ignoreCase = true) ||
            raw.contains("Unable to resolve host", ignoreCase = true) ||
            raw.contains("timeout", ignoreCase = true) ||
            raw.contains("Network is unreachable", ignoreCase = true) ->
            ApiClient.friendlyConnectError(e)
        raw.contains("Unavailable:", ignoreCase = true) ||
            raw.contains("404") -> {
            val tail = raw
            if (tail.isBlank()) "OTP service is unavailable on this server." else tail
        }
        else ->
            e.localizedMessage?.takeIf { it.isNotBlank() } ?: "Failed to complete OTP request"
    }
}
