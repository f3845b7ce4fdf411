/*
 * Runs blocking Retrofit calls on the IO dispatcher for coroutines and turns failed HTTP responses
 * into short messages.
 */
package com.velvirex.userapp.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * A null success body and any non-2xx status both throw a plain Exception.
 */
suspend fun <T> Call<T>.await(): T = withContext(Dispatchers.IO) {
    val res = execute()
    if (res.isSuccessful) {
        res.body() ?: throw Exception("Response body is null")
    } else {
        val raw = res.errorBody()?.string().orEmpty()
        throw Exception(friendlyHttpError(res.code(), raw))
    }
}

/** Turns backend HTML/JSON error bodies into short messages. */
fun friendlyHttpError(code: Int, raw: String): String {
    val text = raw.trim()
    if (text.isEmpty()) return "Request failed ($code)"
    // Yields the JSON "message" field, while blank or unparsable bodies fall back to the status
    // text.
    if (text.startsWith("{")) {
        return try {
            val obj = JSONObject(text)
            obj.optString("message").takeIf { it.isNotBlank() } ?: "Request failed ($code)"
        } catch (e: Exception) {
            "Request failed ($code)"
        }
    }
    if (text.contains("<html", ignoreCase = true) || text.contains("Cannot GET", ignoreCase = true) || text.contains("Cannot POST", ignoreCase = true)) {
        // "Cannot POST /api/x" captures "/api/x", giving "Route not found: /api/x".
        val route = Regex("Cannot (GET|POST|PUT|DELETE) ([^\\s<]+)", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(2)
        return if (route != null) {
            "Route not found: $route"
        } else {
            "Service error (HTTP $code)"
        }
    }
    // Any other text is cut to 160 characters, suffix included.
    return "$text (Code: $code)".take(160)
}

/**
 * Returns the Response without checking status or body.
 */
suspend fun <T> Call<T>.awaitResponse(): Response<T> = withContext(Dispatchers.IO) {
    execute()
}
