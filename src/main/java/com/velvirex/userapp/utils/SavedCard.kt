/*
 * Payment card details kept in memory with a masked label.
 */
package com.velvirex.userapp.utils

data class SavedCard(
    val id: String,
    val brand: String,
    val holderName: String,
    val pan: String,
    val expiry: String,
    val cvv: String,
    val last4: String,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Shows brand and last four digits only.
     */
    fun displayLabel(): String {
        return "$brand •••• $last4"
    }
}
