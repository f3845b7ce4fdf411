/*
 * Holds a transfer reply in which any field may be missing or null.
 */
package com.velvirex.userapp.models

data class HubTransferResponse(
    val ok: Boolean? = null,
    val entryId: String? = null,
    val txnId: String? = null,
    val amountBDT: Double? = null,
    val newBalance: Double? = null,
    val error: String? = null,
)
