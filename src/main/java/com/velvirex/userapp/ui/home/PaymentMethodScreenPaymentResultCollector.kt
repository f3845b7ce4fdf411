/*
 * Reacts to each string emitted on a payment-result flow, using the navigation entry's saved state
 * to find the order. A non-blank result is consumed by resetting its key. The stored order id then
 * decides between two paths: clearing the cart when asked and running the completion callback, or
 * only showing a short toast.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavBackStackEntry

import com.velvirex.userapp.utils.CartManager

import kotlinx.coroutines.flow.FlowCollector

internal class PaymentMethodScreenPaymentResultCollector(
    private val entry: NavBackStackEntry,
    private val clearCart: Boolean,
    private val onPaymentComplete: (orderId: String, paymentMethod: String) -> Unit,
    private val context: Context
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
                        if (!value.isNullOrBlank()) {
                            // Resetting the key before acting means a later read of it sees null,
                            // which the blank check above skips.
                            entry.savedStateHandle["vast_pay_result"] = null
                            val savedOrderId = entry.savedStateHandle.get<String>("vast_pay_order_id")
                            // Example: if no method was stored, the callback receives "MFS" as the
                            // method.
                            val method = entry.savedStateHandle.get<String>("vast_pay_method") ?: "MFS"
                            if (!savedOrderId.isNullOrBlank()) {
                                if (clearCart) {
                                    CartManager.clearCart()
                                }
                                onPaymentComplete(savedOrderId, method)
                            } else {
                                Toast.makeText(
                                    context,
                                    "Payment recorded",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

}
