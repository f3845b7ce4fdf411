/*
 * Wraps a statement reply: the ok flag, account id and entries, all optional.
 */
package com.velvirex.userapp.models

data class StatementResponse(
    val ok: Boolean? = null,
    val accountId: String? = null,
    val entries: List<StatementEntryDto>? = null
)
