/*
 * Carries one account statement entry as received, every field nullable and defaulting to null.
 */
package com.velvirex.userapp.models

data class StatementEntryDto(
    val id: String? = null,
    val amountBDT: Double? = null,
    val type: String? = null,
    val description: String? = null,
    val createdAt: String? = null
)
