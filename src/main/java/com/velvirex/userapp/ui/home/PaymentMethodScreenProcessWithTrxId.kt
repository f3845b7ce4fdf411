/*
 * Submit action for the transaction-id dialog. When invoked, it reads the currently typed
 * transaction id. Only if that id has visible characters does it hand the id to processRealOrder,
 * together with every order, pricing, route, user and UI-state value captured at construction. The
 * payment method is read from selectedMethod at the moment of the call, so a selection changed
 * after construction is still used. A blank id makes the call a silent no-op.
 */
package com.velvirex.userapp.ui.home

import android.content.Context

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.LocationData

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the MutableState objects themselves rather than their values, so each invoke sees what the
 * UI wrote after this object was built. The plain values stay fixed from construction.
 */
internal class PaymentMethodScreenProcessWithTrxId(
    private val transactionIdValue: MutableState<String>,
    private val selectedMethod: MutableState<String>,
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val orderTotal: Double,
    private val deliveryFee: Double,
    private val promoDiscount: Double,
    private val customOrderHandler: (suspend (String, String, String, String) -> String?)?,
    private val onPaymentComplete: (orderId: String, paymentMethod: String) -> Unit,
    private val context: Context,
    private val userName: String,
    private val userPhone: String,
    private val codAmount: Double,
    private val baseFare: Double,
    private val distanceFare: Double,
    private val weightCharge: Double,
    private val distance: Double,
    private val pickupData: LocationData?,
    private val dropOffData: LocationData?,
    private val midStopDataList: List<LocationData>,
    private val vehicleType: String,
    private val deliverySla: String,
    private val serviceName: String,
    private val pickupAddress: String,
    private val deliveryAddress: String,
    private val items: List<CartItem>,
    private val serviceType: String,
    private val packId: String,
    private val brief: Map<String, Any>,
    private val apiService: ApiService,
    private val clearCart: Boolean,
    private val isProcessing: MutableState<Boolean>,
    private val pinValue: MutableState<String>,
    private val showTrxIdDialog: MutableState<Boolean>,
    private val showBlockchainDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                        // Read here rather than at construction, so the latest text written to the
                        // state is the one submitted.
                        val transactionId = transactionIdValue.value
                        // Blank means empty or whitespace only. "" and "   " are skipped with no
                        // message, while " AB12 " passes untrimmed, spaces included.
                        if (transactionId.isNotBlank()) {
                            // Dialog flags, the processing flag and the PIN are passed as state
                            // objects, not values, so any write made through them reaches the
                            // screen. methodOverride carries the selection as it is right now, and
                            // transactionId carries the typed value.
                            processRealOrder(
                                scope = scope,
                                authRepository = authRepository,
                                orderTotal = orderTotal,
                                deliveryFee = deliveryFee,
                                promoDiscount = promoDiscount,
                                customOrderHandler = customOrderHandler,
                                onPaymentComplete = onPaymentComplete,
                                context = context,
                                userName = userName,
                                userPhone = userPhone,
                                codAmount = codAmount,
                                baseFare = baseFare,
                                distanceFare = distanceFare,
                                weightCharge = weightCharge,
                                distance = distance,
                                pickupData = pickupData,
                                dropOffData = dropOffData,
                                midStopDataList = midStopDataList,
                                vehicleType = vehicleType,
                                deliverySla = deliverySla,
                                serviceName = serviceName,
                                pickupAddress = pickupAddress,
                                deliveryAddress = deliveryAddress,
                                items = items,
                                serviceType = serviceType,
                                packId = packId,
                                brief = brief,
                                apiService = apiService,
                                clearCart = clearCart,
                                isProcessing = isProcessing,
                                pinValue = pinValue,
                                showTrxIdDialog = showTrxIdDialog,
                                showBlockchainDialog = showBlockchainDialog,
                                methodOverride = selectedMethod.value,
                                transactionId = transactionId)
                        }
                    }

}
