/*
 * Holds the JSON body for a wallet transfer, where pin may be null.
 */
package com.velvirex.userapp.models

data class HubTransferRequest(
    val fromUserId: String,
    val toPhone: String,
    val amountBDT: Double,
    val pin: String? = null,   // optional PIN
)
