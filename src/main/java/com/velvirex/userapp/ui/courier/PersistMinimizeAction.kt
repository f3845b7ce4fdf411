/*
 * Click action that hands its captured order id, status and rider fields, along with context and
 * onMinimize, to persistMinimize; the call passes them in a different order from the constructor.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context

private class PersistMinimizeAction(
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
