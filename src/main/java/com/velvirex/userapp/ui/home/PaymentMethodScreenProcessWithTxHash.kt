/*
 * Submit action for the blockchain dialog. When invoked, it reads the currently typed transaction
 * hash. Only if that hash has visible characters does it pass the hash to processRealOrder, along
 * with all order, pricing, route, user and UI-state values captured at construction. Unlike the
 * transaction-id action, the method is always the fixed text "Blockchain", and the value goes in
 * the txHash argument instead of transactionId. A blank hash does nothing and shows nothing.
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
 * Keeps the MutableState objects rather than snapshots of them, so each invoke reads the current
 * hash and passes live dialog, processing and PIN states. The plain values are fixed when the
 * object is built.
 */
internal class PaymentMethodScreenProcessWithTxHash(
    private val txHashValue: MutableState<String>,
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
                        // Read at call time, so the hash reflects every edit written to the state
                        // since construction.
                        val txHash = txHashValue.value
                        // Example: an empty hash or "  " is ignored, while "0xab " is passed on
                        // unchanged, trailing space included.
                        if (txHash.isNotBlank()) {
                            // The method is hard-coded here and does not follow any user
                            // selection. Renaming "Blockchain" changes what processRealOrder
                            // receives for every hash-based payment.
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
                                methodOverride = "Blockchain",
                                txHash = txHash)
                        }
                    }

}
