/*
 * Click action that passes the captured order id to onViewDetails.
 */
package com.velvirex.userapp.ui.courier

private class ViewDetailsAction(
    private val onViewDetails: (String) -> Unit,
    private val oid: String,
) : () -> Unit {
    override fun invoke() {
        onViewDetails(oid)
    }
}
