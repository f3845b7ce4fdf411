/*
 * Coroutine body that loads the assigned order through fetchAssignedOrder and passes it to
 * onRiderAssigned. If that lookup returns null, it first builds an Order from the given orderId,
 * status and JSON payload.
 */
package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.Order

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

class CleanerViewModelPollOrderStatusLambda(
    private val onRiderAssigned: (Order) -> Unit,
    private val model: CleanerViewModel,
    private val orderId: String,
    private val status: String,
    private val data: JSONObject,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val order =
            model.fetchAssignedOrder(orderId)
                ?: Order().apply {
                    this.orderId = this@CleanerViewModelPollOrderStatusLambda.orderId
                    this.status = this@CleanerViewModelPollOrderStatusLambda.status
                    // Each rider field reads the camelCase key first and falls back to the
                    // snake_case key when the first is missing or blank, since optString returns
                    // an empty string for an absent key.
                    this.riderName = data.optString("riderName").ifBlank { data.optString("rider_name") }
                    this.riderPhone = data.optString("riderPhone").ifBlank { data.optString("rider_phone") }
                    this.riderImage = data.optString("riderImage").ifBlank { data.optString("rider_image") }
                    // opt returns null for a missing key, so riderIdStr is read only when riderId
                    // is absent; a numeric or text id is stored through toString.
                    val riderId = data.opt("riderId") ?: data.opt("riderIdStr")
                    if (riderId != null) {
                        this.riderId = riderId.toString()
                    }
                }
        onRiderAssigned(order)
    }
}
