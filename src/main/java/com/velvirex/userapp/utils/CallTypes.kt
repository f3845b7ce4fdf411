/*
 * Maps free-form participant types to a lowercase form: service-man spellings become rider,
 * support becomes admin, and null or blank becomes user.
 */
package com.velvirex.userapp.utils

import java.util.Locale

object CallTypes {
    fun canonical(type: String?): String {
        return when (type?.trim()?.lowercase(Locale.ROOT).orEmpty()) {
            "rider" -> "rider"
            "service_man", "service-man", "serviceman" -> "rider"
            "admin", "support" -> "admin"
            else -> type?.trim()?.lowercase(Locale.ROOT).takeUnless { it.isNullOrBlank() } ?: "user"
        }
    }
}
