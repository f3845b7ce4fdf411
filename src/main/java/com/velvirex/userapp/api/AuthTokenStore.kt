package com.velvirex.userapp.api

/** Holds the access token for API requests. */
object AuthTokenStore {
    @Volatile
    var accessToken: String? = null

    fun setToken(token: String?) {
        // Blank or whitespace-only tokens are stored as null, never as empty strings.
        accessToken = token?.takeIf { it.isNotBlank() }
    }

    fun clear() {
        accessToken = null
    }
}
