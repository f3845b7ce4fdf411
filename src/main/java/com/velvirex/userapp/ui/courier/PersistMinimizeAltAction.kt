/*
 * Click action that calls persistMinimize with context, order id, onMinimize, status and the three
 * rider fields, in that order, not in the constructor's order.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context

private class PersistMinimizeAltAction(
    private val status: String,
    private val riderIdRaw: String,
    private val riderName: String,
    private val riderPhone: String,
    private val context: Context,
    private val oid: String,
    private val onMinimize: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        persistMinimize(
            context,
            oid,
            onMinimize,
            status,
            riderIdRaw,
            riderName,
            riderPhone,
        )
    }
}
