/*
 * Turns a flow of nullable strings into an order placement: a null or blank value is ignored, and
 * a non-blank one clears the saved "blockchain_order_tx_hash" entry and forwards every captured
 * checkout value to processRealOrder. The payment label passed is "Blockchain", and the received
 * string goes in as coinAmount. The collector keeps no state of its own beyond its constructor
 * values. UI state is shared only through the MutableState holders it passes on.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.LocationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every constructor value is captured once and passed unchanged on each qualifying emission. A
 * second non-blank emission therefore calls processRealOrder again with the same arguments.
 */
internal class BlockchainHashCollector<T>(
    private val entry: NavBackStackEntry,
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val orderTotal: Double, private val deliveryFee: Double, private val promoDiscount: Double,
    private val customOrderHandler: (suspend (String, String, String, String) -> String?)?,
    private val onPaymentComplete: ((orderId: String, serviceType: String) -> Unit)?,
    private val context: Context, private val userName: String, private val userPhone: String, private val codAmount: Double,
    private val baseFare: Double, private val distanceFare: Double, private val weightCharge: Double, private val distance: Double,
    private val pickupData: LocationData?, private val dropOffData: LocationData?, private val midStopDataList: List<LocationData>,
    private val vehicleType: String, private val deliverySla: String, private val serviceName: String,
    private val pickupAddress: String, private val deliveryAddress: String, private val items: List<CartItem>, private val serviceType: String,
    private val packId: String, private val brief: Map<String, Any?>, private val apiService: ApiService,
    private val clearCart: Boolean, private val isProcessingState: MutableState<Boolean>,
    private val pinValueState: MutableState<String>, private val showTrxIdDialogState: MutableState<Boolean>,
    private val showBlockchainDialogState: MutableState<Boolean>
) : FlowCollector<String?> {
    /**
     * For example, null, "" and "   " all skip the body, while any string with a non-space
     * character places the order.
     */
    override suspend fun emit(value: String?) {
        // A non-blank value is the blockchain transaction hash of the payment
        if (!value.isNullOrBlank()) {
            // Clear the stored hash before placing the order
            entry.savedStateHandle.set("blockchain_order_tx_hash", null)
            // Arguments follow the constructor order, with "Blockchain" inserted before the named
            // coinAmount. Because the key was set to null first, a later read of it yields null,
            // which this emit ignores.
            processRealOrder(scope, authRepository, orderTotal, deliveryFee, promoDiscount, customOrderHandler, onPaymentComplete,
                context, userName, userPhone, codAmount, baseFare, distanceFare, weightCharge, distance,
                pickupData, dropOffData, midStopDataList, vehicleType, deliverySla, serviceName, pickupAddress, deliveryAddress,
                items, serviceType, packId, brief, apiService, clearCart, isProcessingState, pinValueState,
                showTrxIdDialogState, showBlockchainDialogState, "Blockchain", coinAmount = value)
        }
    }
}
