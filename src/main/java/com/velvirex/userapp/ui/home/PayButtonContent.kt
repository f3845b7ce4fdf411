/*
 * Renders the payment screen's pay button as a composable lambda object. It computes the amount
 * due, formats it, and shows a VastButton whose label and enabled flag follow isProcessingState. A
 * click while not processing passes every captured checkout value and the shared MutableState
 * holders to handlePayment, which decides what the payment does next. The body reads
 * isProcessingState.value, so a change made through that holder recomposes the button, switching
 * between "Processing..." and the pay label. Trace start and end calls bracket the body only while
 * tracing is active.
 */
package com.velvirex.userapp.ui.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.utils.SavedCardVault
import com.velvirex.userapp.utils.ShopCurrencyManager
import kotlinx.coroutines.CoroutineScope

/**
 * All fields are read on each composition. None are copied into remembered state, so a new
 * instance with different values renders the new amount directly.
 */
private class PayButtonContent(
    private val context: Context,
    private val orderTotal: Double, private val deliveryFee: Double, private val promoDiscount: Double,
    private val isProcessingState: MutableState<Boolean>, private val navController: NavController,
    private val vault: SavedCardVault, private val cardUserId: Int, private val selectedMethodState: MutableState<String>,
    private val scope: CoroutineScope, private val authRepository: AuthRepository?,
    private val customOrderHandler: (suspend (String, String, String, String) -> String)?,
    private val onPaymentComplete: ((orderId: String, serviceType: String) -> Unit)?,
    private val userName: String, private val userPhone: String, private val codAmount: Double,
    private val baseFare: Double, private val distanceFare: Double, private val weightCharge: Double, private val distance: Double,
    private val pickupData: LocationData?, private val dropOffData: LocationData?, private val midStopDataList: List<LocationData>,
    private val vehicleType: String, private val deliverySla: String, private val serviceName: String,
    private val pickupAddress: String, private val deliveryAddress: String, private val items: List<CartItem>, private val serviceType: String,
    private val packId: String, private val brief: Map<String, Any?>, private val apiService: ApiService,
    private val clearCart: Boolean, private val pinValueState: MutableState<String>,
    private val showTrxIdDialogState: MutableState<Boolean>,
    private val showBlockchainDialogState: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    @SuppressLint("DefaultLocale")
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only when changed masked with 11 equals 2 and the composer reports
        // skipping. For example, changed 2 gives 2 and can skip, while changed 3 gives 3 and
        // always runs the body.
        if ((changed and 11) == 2 && composer.skipping) composer.skipToGroupEnd() else {
            if (isTraceInProgress()) traceEventStart(
                -1500823,
                changed,
                -1,
                "com.velvirex.userapp.ui.home.PaymentMethodScreen.<anonymous>.<anonymous> (PaymentMethodScreen.kt:412)"
            )
            // The amount is total plus fee minus discount, with no lower bound. For example, 500 +
            // 60 - 50 gives 510, and 100 + 20 - 150 gives -30.
            val payAmount = orderTotal + deliveryFee - promoDiscount
            // String.format rounds to two decimals using the default locale, which the
            // DefaultLocale suppression covers. In a locale with a comma separator, 510 becomes
            // "510,00".
            val payAmountFormatted = String.format("%.2f", payAmount)
            // The taka-prefixed text built from payAmountFormatted is passed as the last argument
            // alongside the raw amount and null. Which of these ends up shown is decided by
            // ShopCurrencyManager.formatPrice.
            val payAmountText =
                ShopCurrencyManager.formatPrice(context, payAmount, null, "৳ $payAmountFormatted")
            // The label is read from the state on every recomposition, so flipping
            // isProcessingState changes the text without any other trigger.
            val buttonText = if (isProcessingState.value) "Processing..." else "Pay $payAmountText"
            VastButton(
                text = buttonText,
                onClick = {
                    if (!isProcessingState.value) {
                        // This check and enabled = !isProcessingState.value together block
                        // handlePayment while processing. The check also catches a click that
                        // arrives before recomposition has disabled the button.
                        handlePayment(
                            navController,
                            context,
                            orderTotal,
                            deliveryFee,
                            promoDiscount,
                            vault,
                            cardUserId,
                            selectedMethodState,
                            scope,
                            authRepository,
                            customOrderHandler,
                            onPaymentComplete,
                            userName,
                            userPhone,
                            codAmount,
                            baseFare,
                            distanceFare,
                            weightCharge,
                            distance,
                            pickupData,
                            dropOffData,
                            midStopDataList,
                            vehicleType,
                            deliverySla,
                            serviceName,
                            pickupAddress,
                            deliveryAddress,
                            items,
                            serviceType,
                            packId,
                            brief,
                            apiService,
                            clearCart,
                            isProcessingState,
                            pinValueState,
                            showTrxIdDialogState,
                            showBlockchainDialogState
                        )
                    }
                },
                enabled = !isProcessingState.value,
                modifier = Modifier.padding(20.dp).navigationBarsPadding()
            )
            // This closes the trace section opened above under the same condition. A skipped
            // composition runs neither call.
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
