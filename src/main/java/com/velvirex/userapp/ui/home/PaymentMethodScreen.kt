/*
 * Builds the shared checkout. The main composable folds its many alias parameters into one set of
 * resolved values: amount, fee, names, places, items and brief. It keeps the chosen method and
 * dialog flags in remembered state and hands everything to handlePayment when Pay is tapped.
 * handlePayment either places the order at once through processRealOrder or first collects a
 * wallet PIN or a transaction reference. processRealOrder owns isProcessing and pinValue: it sets
 * the flag before launching and clears both once the request ends. The second overload only maps
 * the technician checkout's arguments onto the first.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.CreateOrderRequest
import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.security.DeviceSecurityReporter
import com.velvirex.userapp.ui.auth.ConsumeWalletPinResult
import com.velvirex.userapp.ui.auth.requestWalletPinConfirmation
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.CartManager
import com.velvirex.userapp.utils.SavedCard
import com.velvirex.userapp.utils.SavedCardVault
import com.velvirex.userapp.utils.ShopCurrencyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared checkout: shows the amount to pay, lets the user choose wallet balance, cash on delivery,
 * a mobile wallet (bKash/Nagad/Rocket/Upay, with a transaction ID), a saved card or blockchain
 * (with a transaction hash), then places the order and reports it through the success callback as
 * (orderId, paymentMethod).
 *
 * Each funnel calls it with its own names, so several parameters are aliases of one value: each
 * alias defaults to the one before it, and the last one given wins (as in [HomeBottomNav]).
 * The first fourteen parameters keep the order the courier checkout passes them in.
 */
@Composable
fun PaymentMethodScreen(
    estimatedTotal: Double = 0.0,
    onBack: () -> Unit = {},
    onOrderSuccess: ((String, String) -> Unit)? = null,
    onAddCard: () -> Unit = {},
    serviceName: String = "",
    rideType: String = "",
    pickupText: String = "",
    dropText: String = "",
    pickupLocation: LocationData? = null,
    dropLocation: LocationData? = null,
    midStopLocations: List<LocationData>? = null,
    cartItems: List<CartItem> = emptyList(),
    isDelivery: Boolean = true,
    deliveryFee: Double = 0.0,
    navController: NavController? = null,
    // Amount aliases.
    orderTotal: Double = estimatedTotal,
    totalAmount: Double = orderTotal,
    total: Double = totalAmount,
    subtotal: Double = total,
    totalPrice: Double = subtotal,
    amount: Double = totalPrice,
    // Back aliases.
    onBackClick: () -> Unit = onBack,
    back: () -> Unit = onBackClick,
    // Success aliases, each called with (orderId, paymentMethod).
    onOrderPlaced: ((String, String) -> Unit)? = onOrderSuccess,
    onPaymentComplete: ((String, String) -> Unit)? = onOrderPlaced,
    onNavigateToOrderSummary: ((String, String) -> Unit)? = onPaymentComplete,
    onContinue: ((String, String) -> Unit)? = onNavigateToOrderSummary,
    onBuy: ((String, String) -> Unit)? = onContinue,
    placeOrder: ((String, String) -> Unit)? = onBuy,
    onPaymentSuccess: ((String, String) -> Unit)? = placeOrder,
    onPaymentCompleted: ((String, String) -> Unit)? = onPaymentSuccess,
    onDecline: () -> Unit = back,
    // Add-card aliases.
    onNavigateToAddCard: () -> Unit = onAddCard,
    onAddPaymentMethod: () -> Unit = onNavigateToAddCard,
    // Given only by the shop, whose checkout pays for the shared cart.
    onCartUpdate: (() -> Unit)? = null,
    // What is being bought.
    serviceType: String = "",
    serviceId: String = "",
    serviceKey: String = "",
    serviceTitle: String = "",
    bookingServiceType: String = "",
    authContext: String = "",
    shopName: String = "",
    vendorName: String = "",
    validationEndpoint: String = "",
    orderType: String = "",
    orderLabel: String = "",
    planName: String = "",
    cartSummary: String = "",
    subType: String = "",
    title: String = "",
    bookingHotelName: String = "",
    bookingRoomName: String = "",
    medicalMode: Boolean = false,
    hasScheduleOption: Boolean = false,
    isRoundTrip: Boolean = false,
    // Addresses and places.
    pickupAddress: String = pickupText,
    deliveryAddress: String = dropText,
    addressText: String = "",
    addressSubtitle: String = "",
    fromCity: String = "",
    toCity: String = "",
    storeLocation: LocationData? = null,
    destination: LocationData? = null,
    deliveryLocation: LocationData? = null,
    savedAddressData: LocationData? = null,
    houseDataFromHome: LocationData? = null,
    // Items and charges.
    items: List<CartItem> = cartItems,
    waterItems: List<CartItem> = items,
    discount: Double = 0.0,
    discountAmount: Double = discount,
    visitFee: Double = 0.0,
    receiverName: String = "",
    receiverPhone: String = "",
    customerName: String = receiverName,
    customerPhone: String = receiverPhone,
    totalCod: Double = 0.0,
    vehicleDisplayName: String = "",
    slaDisplay: String = "",
    baseFare: Double = 0.0,
    distanceFare: Double = 0.0,
    weightCharge: Double = 0.0,
    distanceKmEstimate: Double = 0.0,
    brandingPackId: String = "",
    brandingBrief: Map<String, Any?> = emptyMap(),
    // Funnels that create their own order get (method, pin, paymentRef, cardRef) and return the
    // order id, or null when it failed.
    onConfirmPayment: (suspend (String, String, String, String) -> String?)? = null,
    onGetBookingAnonymousSessionToken: (suspend (String, String, String, String) -> String?)? = onConfirmPayment,
    createAppointment: (suspend (String, String, String, String) -> String?)? = onGetBookingAnonymousSessionToken,
    rideNavController: NavController? = navController,
    rootNavController: NavController? = rideNavController,
) {
    // Everything below is created once per composition through remember, so recompositions reuse
    // the same repository, vault and user id.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val nav = rootNavController
    val authRepository = remember { AuthRepository(context.applicationContext) }
    val apiService: ApiService = remember { ApiClient.apiService }
    val vault = remember { SavedCardVault.getInstance(context) }
    // The user id is read once. It keys the saved-card load and the vault lookup in handlePayment.
    val cardUserId = remember { authRepository.getCurrentUserId() }

    // The selected method is a plain string shared by all option rows. "Wallet" is preselected,
    // and a saved card is stored as "card:" plus its id.
    val selectedMethod = remember { mutableStateOf("Wallet") }
    val isProcessing = remember { mutableStateOf(false) }
    // This stays empty until the wallet PIN returns. processRealOrder reads it and clears it again
    // in its finally block.
    val pinValue = remember { mutableStateOf("") }
    val showTrxIdDialog = remember { mutableStateOf(false) }
    val showBlockchainDialog = remember { mutableStateOf(false) }
    val transactionIdValue = remember { mutableStateOf("") }
    val txHashValue = remember { mutableStateOf("") }
    // The address is fetched lazily the first time the blockchain dialog opens, then kept for
    // later openings.
    val adminWalletAddress = remember { mutableStateOf("") }
    val savedCards = remember { mutableStateOf<List<SavedCard>>(emptyList()) }
    // This reloads the saved cards whenever cardUserId changes, which here means once per
    // composition.
    LaunchedEffect(cardUserId) { savedCards.value = vault.list(cardUserId) }

    // The visit fee and delivery fee are added into one fee. For example, a delivery fee of 60 and
    // a visit fee of 0 give a fee of 60.
    val fee = deliveryFee + visitFee
    val midStops = midStopLocations.orEmpty()
    // The shop pays for the shared cart: its items are sent and the cart is emptied afterwards.
    val clearCart = onCartUpdate != null
    // When the shop pays and no items were passed, the items come from the shared cart. Otherwise
    // the last given item alias is used.
    val orderItems = if (clearCart && waterItems.isEmpty()) CartManager.getCartItems() else waterItems
    // The first non-blank name wins. If all are blank, a shop checkout falls back to "Shop" and
    // any other checkout to an empty name.
    val resolvedServiceName = listOf(serviceName, serviceTitle, shopName, bookingServiceType, title, vendorName)
        .firstOrNull { it.isNotBlank() } ?: if (clearCart) "Shop" else ""
    // The first non-blank identifier wins. If all are blank, the lowercased service name is used,
    // so a shop with nothing else given sends "shop".
    val resolvedServiceType = listOf(serviceType, serviceId, serviceKey, rideType, authContext, validationEndpoint)
        .firstOrNull { it.isNotBlank() } ?: resolvedServiceName.lowercase()
    val resolvedPickupAddress = listOf(pickupAddress, fromCity).firstOrNull { it.isNotBlank() } ?: ""
    val resolvedDeliveryAddress = listOf(deliveryAddress, addressText, toCity).firstOrNull { it.isNotBlank() } ?: ""
    val pickupData = pickupLocation ?: storeLocation
    // The first non-null location in this chain is sent as the drop-off. Funnels that name it
    // differently still land here.
    val dropOffData = dropLocation ?: deliveryLocation ?: destination ?: savedAddressData ?: houseDataFromHome
    // Blank customer details fall back to the signed-in user's saved name and phone.
    val userName = customerName.ifBlank { authRepository.getUserName() }
    val userPhone = customerPhone.ifBlank { authRepository.getSavedPhone() }
    // A branding brief passed in is used as it is. Otherwise one is built from the descriptive
    // fields, dropping empty strings and false flags. For example, orderType "gift" with
    // everything else at its default yields only order_type.
    val brief: Map<String, Any?> = brandingBrief.ifEmpty {
        listOf(
            "order_type" to orderType, "order_label" to orderLabel, "plan_name" to planName,
            "cart_summary" to cartSummary, "sub_type" to subType, "hotel_name" to bookingHotelName,
            "room_name" to bookingRoomName, "medical_mode" to medicalMode,
            "schedule" to hasScheduleOption, "round_trip" to isRoundTrip,
            "address_subtitle" to addressSubtitle,
        ).filter { (_, v) -> v != "" && v != false }.toMap()
    }
    // The cart update runs before the final success alias, so the shop refreshes its cart before
    // the caller navigates away.
    val onComplete: (String, String) -> Unit = { orderId, method ->
        onCartUpdate?.invoke()
        onPaymentCompleted?.invoke(orderId, method)
    }
    // This repeats the calculation in handlePayment and processRealOrder. For example, 500 + 60 −
    // 50 gives 510, which is shown on the Pay button and in both dialogs.
    val payAmount = amount + fee - discountAmount

    // The wallet PIN gate hands the PIN back here; the wallet order is placed with it.
    ConsumeWalletPinResult(nav) { pin ->
        pinValue.value = pin
        // The PIN is stored before this call, because processRealOrder reads it from pinValue
        // rather than taking it as an argument. The method is fixed to "Wallet" whatever is
        // selected now.
        processRealOrder(
            scope, authRepository, amount, fee, discountAmount, createAppointment, onComplete,
            context, userName, userPhone, totalCod, baseFare, distanceFare, weightCharge,
            distanceKmEstimate, pickupData, dropOffData, midStops, vehicleDisplayName,
            slaDisplay, resolvedServiceName, resolvedPickupAddress, resolvedDeliveryAddress,
            orderItems, resolvedServiceType, brandingPackId, brief, apiService, clearCart,
            isProcessing, pinValue, showTrxIdDialog, showBlockchainDialog, "Wallet",
        )
    }

    // Hosted-checkout and blockchain-verification results posted back to this entry.
    val entry = nav?.currentBackStackEntry
    // Without a NavController there is no back-stack entry, so neither result listener is set up.
    if (entry != null) {
        // Keyed on the entry, this collection restarts only if the current back-stack entry
        // changes.
        LaunchedEffect(entry) {
            // The flow starts at null. Each value posted under this key by another screen is
            // passed to the collector.
            entry.savedStateHandle.getStateFlow<String?>("vast_pay_result", null)
                .collect(PaymentMethodScreenPaymentResultCollector(entry, clearCart, onComplete, context))
        }
        // A separate effect watches the blockchain hash key, so both results can arrive
        // independently.
        LaunchedEffect(entry) {
            // The collector gets the same order values as processRealOrder, so an order can be
            // placed from a hash posted back by another screen.
            entry.savedStateHandle.getStateFlow<String?>("blockchain_order_tx_hash", null).collect(
                BlockchainHashCollector<Unit>(
                    entry, scope, authRepository, amount, fee, discountAmount, createAppointment,
                    onComplete, context, userName, userPhone, totalCod, baseFare, distanceFare,
                    weightCharge, distanceKmEstimate, pickupData, dropOffData, midStops,
                    vehicleDisplayName, slaDisplay, resolvedServiceName, resolvedPickupAddress,
                    resolvedDeliveryAddress, orderItems, resolvedServiceType, brandingPackId, brief,
                    apiService, clearCart, isProcessing, pinValue, showTrxIdDialog,
                    showBlockchainDialog,
                )
            )
        }
    }

    // The admin's receiving address is shown in the blockchain dialog.
    LaunchedEffect(showBlockchainDialog.value) {
        // The fetch runs only while the dialog is open and no address is known. If a failure left
        // the address blank, reopening the dialog tries again.
        if (showBlockchainDialog.value && adminWalletAddress.value.isBlank()) {
            // This uses "address", then "wallet_address", then any first value of the response
            // data. A failed call or a missing value gives an empty string.
            adminWalletAddress.value = runCatching { apiService.getAdminWallet().await().data }
                .getOrNull()?.let { it["address"] ?: it["wallet_address"] ?: it.values.firstOrNull() }
                ?: ""
        }
    }

    // This dialog is shown for the mobile wallets. handlePayment opens it, and processRealOrder
    // closes it when an order starts.
    if (showTrxIdDialog.value) {
        AlertDialog(
            onDismissRequest = PaymentMethodScreenCloseTrxIdDialog(showTrxIdDialog),
            title = { Text("${selectedMethod.value} payment") },
            text = {
                Column {
                    // The amount in this instruction is the same payAmount as on the Pay button,
                    // so what the user sends matches the total.
                    Text("Send ${formatTaka(payAmount)} with ${selectedMethod.value}, then enter the transaction ID.")
                    Spacer(Modifier.height(12.dp))
                    // The transaction ID is kept in transactionIdValue and outlives a cancel, so
                    // reopening the dialog shows the last entry.
                    OutlinedTextField(
                        value = transactionIdValue.value,
                        onValueChange = PaymentMethodScreenSetTransactionId(transactionIdValue),
                        label = { Text("Transaction ID") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = PaymentMethodScreenProcessWithTrxId(
                        transactionIdValue, selectedMethod, scope, authRepository, amount, fee,
                        discountAmount, createAppointment, onComplete, context, userName, userPhone,
                        totalCod, baseFare, distanceFare, weightCharge, distanceKmEstimate,
                        pickupData, dropOffData, midStops,
                        vehicleDisplayName, slaDisplay, resolvedServiceName, resolvedPickupAddress,
                        resolvedDeliveryAddress, orderItems, resolvedServiceType, brandingPackId,
                        brief.filterValues { it != null }.mapValues { it.value!! }, apiService,
                        clearCart, isProcessing, pinValue, showTrxIdDialog, showBlockchainDialog,
                    ),
                ) { Text("Confirm") }
            },
            dismissButton = {
                TextButton(onClick = PaymentMethodScreenCloseTrxIdDialog(showTrxIdDialog)) { Text("Cancel") }
            },
        )
    }

    // This dialog is shown when "Blockchain" is the selected method.
    if (showBlockchainDialog.value) {
        AlertDialog(
            onDismissRequest = PaymentMethodScreenCloseBlockchainDialog(showBlockchainDialog),
            title = { Text("Blockchain (USDT/BSC)") },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The instruction gives the amount in taka, the same payAmount as the button.
                    Text("Send ${formatTaka(payAmount)} in USDT to this address, then paste the transaction hash.")
                    // This shows whatever adminWalletAddress holds, including an empty value while
                    // the fetch is pending or after it fails.
                    PaymentMethodScreenWalletAddressText(adminWalletAddress)
                    // The hash entered here is kept in txHashValue and handed to the confirm
                    // handler.
                    OutlinedTextField(
                        value = txHashValue.value,
                        onValueChange = PaymentMethodScreenSetTxHash(txHashValue),
                        label = { Text("Transaction hash") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = PaymentMethodScreenProcessWithTxHash(
                        txHashValue, scope, authRepository, amount, fee, discountAmount,
                        createAppointment, onComplete, context, userName, userPhone, totalCod,
                        baseFare, distanceFare, weightCharge, distanceKmEstimate,
                        pickupData, dropOffData, midStops,
                        vehicleDisplayName, slaDisplay, resolvedServiceName, resolvedPickupAddress,
                        resolvedDeliveryAddress, orderItems, resolvedServiceType, brandingPackId,
                        brief.filterValues { it != null }.mapValues { it.value!! }, apiService,
                        clearCart, isProcessing, pinValue, showTrxIdDialog, showBlockchainDialog,
                    ),
                ) { Text("Confirm") }
            },
            dismissButton = {
                TextButton(onClick = PaymentMethodScreenCloseBlockchainDialog(showBlockchainDialog)) { Text("Cancel") }
            },
        )
    }

    // The back arrow uses back, the last of the back aliases, so it follows whichever one the
    // caller gave.
    Scaffold(
        topBar = { VelvirexTopBar(title = "Payment Method", onBackClick = back, backgroundColor = Color.White) },
        bottomBar = {
            VastButton(
                text = if (isProcessing.value) "Processing..." else "Pay ${formatTaka(payAmount)}",
                onClick = {
                    if (!isProcessing.value) {
                        // This is guarded by isProcessing, so a second tap while an order is
                        // running does nothing. processRealOrder checks the same flag as well.
                        handlePayment(
                            nav, context, amount, fee, discountAmount, vault, cardUserId,
                            selectedMethod, scope, authRepository, createAppointment, onComplete,
                            userName, userPhone, totalCod, baseFare, distanceFare, weightCharge,
                            distanceKmEstimate, pickupData, dropOffData, midStops,
                            vehicleDisplayName, slaDisplay, resolvedServiceName,
                            resolvedPickupAddress, resolvedDeliveryAddress, orderItems,
                            resolvedServiceType, brandingPackId, brief, apiService, clearCart,
                            isProcessing, pinValue, showTrxIdDialog, showBlockchainDialog,
                        )
                    }
                },
                enabled = !isProcessing.value,
                modifier = Modifier.padding(20.dp).navigationBarsPadding(),
            )
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            // The body is a set of titled cards built by PaymentSection.
            Spacer(Modifier.height(8.dp))
            PaymentSection("Order total") {
                // This shows the subtotal alone. The fee and discount follow on their own lines.
                SummaryLine("Subtotal", formatTaka(amount))
                // && binds tighter than ||. A fee of zero still gets a line when this is a
                // delivery with an address, showing zero as its value.
                if (fee > 0.0 || isDelivery && resolvedDeliveryAddress.isNotBlank()) {
                    // The label says "Visit fee" whenever a visit fee exists, but the value is the
                    // combined fee, which includes any delivery fee.
                    SummaryLine(if (visitFee > 0.0) "Visit fee" else "Delivery fee", formatTaka(fee))
                }
                // The discount line is shown only above zero, with its minus sign added here as
                // text.
                if (discountAmount > 0.0) SummaryLine("Discount", "- " + formatTaka(discountAmount))
                // This total is the same payAmount used by the button and the dialogs.
                SummaryLine("Total", formatTaka(payAmount), bold = true)
                // The address line comes from the resolved delivery address, so any of its aliases
                // fills it.
                if (resolvedDeliveryAddress.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text("Deliver to: $resolvedDeliveryAddress", fontSize = 13.sp, color = Color(0xFF64748B))
                }
            }
            PaymentSection("Pay with") {
                WalletOption(selectedMethod)
                // Cash on delivery is offered only for delivery orders.
                if (isDelivery) CodPaymentMethod(selectedMethod)
            }
            // All option rows write into selectedMethod, and handlePayment reads it to choose the
            // path.
            PaymentSection("Mobile wallets") { WalletPaymentMethods(selectedMethod) }
            // Saved cards come from the vault load above, and adding a card goes through
            // onAddPaymentMethod.
            PaymentSection("Cards") { SavedCardsSection(onAddPaymentMethod, savedCards, selectedMethod) }
            // This offers the blockchain option, which opens the hash dialog when paid.
            PaymentSection("Crypto") { BlockchainPaymentMethod(selectedMethod) }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/** The technician checkout passes its service type by position, after names of its own. */
@Composable
fun PaymentMethodScreen(
    totalAmount: Double,
    onBackClick: () -> Unit,
    onPaymentComplete: (String, String) -> Unit,
    onAddCardClick: () -> Unit,
    vertical: String,
    serviceType: String,
    addressLabel: String = "",
    addressDetail: String = "",
    locationData: LocationData? = null,
    addressWithCoordinates: LocationData? = null,
    serviceItems: List<CartItem> = emptyList(),
    requireAddress: Boolean = false,
    bookingVisitingFee: Double = 0.0,
    customerName: String = "",
    customerPhone: String = "",
    navController: NavController? = null,
) {
    // An explicit totalAmount ends the amount alias chain, so estimatedTotal is never used. The
    // explicit serviceType takes priority over the name-derived type, and the first non-null of
    // the two locations becomes savedAddressData.
    PaymentMethodScreen(
        totalAmount = totalAmount,
        onBackClick = onBackClick,
        onPaymentComplete = onPaymentComplete,
        onNavigateToAddCard = onAddCardClick,
        serviceName = vertical,
        serviceType = serviceType,
        deliveryAddress = addressLabel,
        addressSubtitle = addressDetail,
        savedAddressData = locationData ?: addressWithCoordinates,
        cartItems = serviceItems,
        isDelivery = requireAddress,
        visitFee = bookingVisitingFee,
        customerName = customerName,
        customerPhone = customerPhone,
        navController = navController,
    )
}

/**
 * This draws a bold section title above a white card. The card's content runs in a padded Column.
 */
@Composable
private fun PaymentSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Text(
        title,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF0F172A),
    )
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFF1F5F9)),
    ) {
        Column(Modifier.padding(12.dp), content = content)
    }
}

/**
 * This draws a label and value at opposite ends of a row. The bold flag styles both.
 */
@Composable
private fun SummaryLine(label: String, value: String, bold: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, fontSize = 14.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
        Text(value, fontSize = 14.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
    }
}

/** One selectable payment method: logo, label and a radio button. */
@Composable
internal fun PaymentMethodItemRow(label: String, imageRes: Int, selected: Boolean, onClick: () -> Unit) {
    // The highlight background is drawn before clickable, and padding is applied after it, so the
    // highlighted rounded area and the touch area both include the inner padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(
                if (selected) Color(0xFFFFF3EB) else Color.Transparent,
                RoundedCornerShape(12.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description is null because the label text beside the logo names the method.
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        Spacer(Modifier.width(12.dp))
        Text(label, modifier = Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.Medium)
        // The radio button shares onClick with the row, so tapping either makes the same
        // selection.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = PrimaryOrange),
        )
    }
}


/**
 * Runs the chosen method: the wallet asks for the PIN first (the order is placed when the PIN
 * comes back), a mobile wallet or blockchain opens its dialog for the transaction reference, cash
 * on delivery and a saved card place the order at once.
 */
internal fun handlePayment(
    navController: NavController?,
    context: Context,
    orderTotal: Double,
    deliveryFee: Double,
    promoDiscount: Double,
    vault: SavedCardVault,
    cardUserId: Int,
    selectedMethodState: MutableState<String>,
    scope: CoroutineScope,
    authRepository: AuthRepository?,
    customOrderHandler: (suspend (String, String, String, String) -> String?)?,
    onPaymentComplete: ((orderId: String, paymentMethod: String) -> Unit)?,
    userName: String,
    userPhone: String,
    codAmount: Double,
    baseFare: Double,
    distanceFare: Double,
    weightCharge: Double,
    distance: Double,
    pickupData: LocationData?,
    dropOffData: LocationData?,
    midStopDataList: List<LocationData>,
    vehicleType: String,
    deliverySla: String,
    serviceName: String,
    pickupAddress: String,
    deliveryAddress: String,
    items: List<CartItem>,
    serviceType: String,
    packId: String,
    brief: Map<String, Any?>,
    apiService: ApiService,
    clearCart: Boolean,
    isProcessingState: MutableState<Boolean>,
    pinValueState: MutableState<String>,
    showTrxIdDialogState: MutableState<Boolean>,
    showBlockchainDialogState: MutableState<Boolean>,
) {
    // This reads the method once, so changes to the selection while the call runs do not affect
    // it.
    val method = selectedMethodState.value
    // For example, an order total of 500 with a 60 fee and a 50 discount gives 510 in the PIN
    // prompt.
    val payAmount = orderTotal + deliveryFee - promoDiscount
    when {
        // The wallet never reaches processRealOrder here. It is placed later, when
        // ConsumeWalletPinResult gets the PIN.
        method == "Wallet" -> {
            // The PIN confirmation is a navigation route, so without a NavController the wallet is
            // refused with a toast.
            if (navController == null) {
                Toast.makeText(context, "Wallet payment is not available here", Toast.LENGTH_SHORT).show()
            } else {
                navController.requestWalletPinConfirmation("Pay ${formatTaka(payAmount)}")
            }
        }
        // These four names only open the transaction-ID dialog. Placing the order waits for its
        // confirm button.
        method == "bKash" || method == "Nagad" || method == "Rocket" || method == "Upay" ->
            showTrxIdDialogState.value = true
        method == "Blockchain" -> showBlockchainDialogState.value = true
        // A card that is no longer in the vault stops here. A card that is still stored falls
        // through to the else branch.
        method.startsWith("card:") && vault.get(cardUserId, method.removePrefix("card:")) == null ->
            Toast.makeText(context, "Card not found. Add it again.", Toast.LENGTH_SHORT).show()
        else -> processRealOrder(
            scope, authRepository, orderTotal, deliveryFee, promoDiscount, customOrderHandler,
            onPaymentComplete, context, userName, userPhone, codAmount, baseFare, distanceFare,
            weightCharge, distance, pickupData, dropOffData, midStopDataList, vehicleType,
            deliverySla, serviceName, pickupAddress, deliveryAddress, items, serviceType, packId,
            brief, apiService, clearCart, isProcessingState, pinValueState, showTrxIdDialogState,
            showBlockchainDialogState, method,
        )
    }
}

/**
 * Places the order with the chosen method. A funnel's own handler creates it when one is given;
 * otherwise it is POSTed to `orders`. On success the cart is emptied (when [clearCart]) and
 * [onPaymentComplete] gets (orderId, paymentMethod); on failure the server's message is shown.
 * A saved card is sent as method "Card" with its id as the card token; a blockchain hash may
 * arrive in [txHash] or [coinAmount].
 */
internal fun processRealOrder(
    scope: CoroutineScope,
    authRepository: AuthRepository?,
    orderTotal: Double,
    deliveryFee: Double,
    promoDiscount: Double,
    customOrderHandler: (suspend (String, String, String, String) -> String?)?,
    onPaymentComplete: ((orderId: String, paymentMethod: String) -> Unit)?,
    context: Context,
    userName: String,
    userPhone: String,
    codAmount: Double,
    baseFare: Double,
    distanceFare: Double,
    weightCharge: Double,
    distance: Double,
    pickupData: LocationData?,
    dropOffData: LocationData?,
    midStopDataList: List<LocationData>,
    vehicleType: String,
    deliverySla: String,
    serviceName: String,
    pickupAddress: String,
    deliveryAddress: String,
    items: List<CartItem>,
    serviceType: String,
    packId: String,
    brief: Map<String, Any?>,
    apiService: ApiService,
    clearCart: Boolean,
    isProcessing: MutableState<Boolean>,
    pinValue: MutableState<String>,
    showTrxIdDialog: MutableState<Boolean>,
    showBlockchainDialog: MutableState<Boolean>,
    methodOverride: String,
    transactionId: String? = null,
    txHash: String? = null,
    coinAmount: String? = null,
) {
    // This guard drops a second call while an order is in flight. It is set synchronously, before
    // the coroutine starts.
    if (isProcessing.value) return
    isProcessing.value = true
    // Both dialogs are closed before the request, so a slow response never leaves a confirm button
    // tappable.
    showTrxIdDialog.value = false
    showBlockchainDialog.value = false
    // For example, "card:abc" becomes card token "abc" and method "Card". Any other method is sent
    // unchanged.
    val cardToken = if (methodOverride.startsWith("card:")) methodOverride.removePrefix("card:") else null
    val method = if (cardToken != null) "Card" else methodOverride
    // A hash may arrive in either parameter. txHash wins when both are given.
    val hash = txHash ?: coinAmount
    // The PIN is captured before launch, because the finally block clears pinValue.
    val pin = pinValue.value
    val total = orderTotal + deliveryFee - promoDiscount
    scope.launch {
        try {
            // The custom handler gets the transaction ID, else the hash, else an empty string, as
            // the payment reference, and the card token or an empty string as the last argument. A
            // null or blank id means failure and is shown as a toast.
            val orderId: String? = if (customOrderHandler != null) {
                customOrderHandler(method, pin, transactionId ?: hash ?: "", cardToken ?: "")
                    .also { if (it.isNullOrBlank()) toast(context, "Could not place the order") }
            } else {
                // The user id comes from the repository. Only when no repository is given is it
                // read from app_prefs, defaulting to 0.
                val request = CreateOrderRequest(
                    userId = authRepository?.getCurrentUserId()
                        ?: context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("user_id", 0),
                    userPhone = userPhone,
                    userName = userName,
                    paymentMethod = method,
                    paymentStatus = if (method == "COD") "PENDING" else "PAID",
                    orderTotal = total,
                    codAmount = codAmount,
                    baseFare = baseFare,
                    distanceFare = distanceFare,
                    weightCharge = weightCharge,
                    distance = distance,
                    pickupData = pickupData,
                    dropOffData = dropOffData,
                    midStopDataList = midStopDataList,
                    cardToken = cardToken,
                    vehicleType = vehicleType.ifBlank { null },
                    deliverySla = deliverySla.ifBlank { null },
                    serviceName = serviceName,
                    pickupAddress = pickupAddress,
                    deliveryAddress = deliveryAddress,
                    items = items,
                    transactionId = transactionId,
                    txHash = hash,
                    serviceType = serviceType,
                    currency = ShopCurrencyManager.getCurrency(context),
                    pin = pin.ifBlank { null },
                    deviceId = DeviceSecurityReporter.getOrCreateDeviceId(context),
                    packId = packId.ifBlank { null },
                    brief = brief.ifEmpty { null },
                )
                // A network or server error thrown here lands in the catch block and is shown as a
                // toast.
                val response = apiService.createOrder(request).await()
                val order = response.data
                // Success needs both the flag and order data. Otherwise the server's message, or a
                // default one, is shown and no order id is returned.
                if (response.success && order != null) {
                    // The string orderId is preferred, and the numeric id is used when it is
                    // absent.
                    order.orderId ?: order.id?.toString()
                } else {
                    toast(context, response.message ?: "Could not place the order")
                    null
                }
            }
            // Completion runs only for a non-blank id. Any failure has already shown its message,
            // so it ends here without a callback.
            if (!orderId.isNullOrBlank()) {
                // The cart is cleared before the success callback, so a screen the callback opens
                // sees an empty cart.
                if (clearCart) CartManager.clearCart()
                onPaymentComplete?.invoke(orderId, method)
            }
        } catch (e: Exception) {
            toast(context, e.message ?: "Could not place the order")
        } finally {
            // This always runs, on success, failure or exception, so the Pay button becomes usable
            // again and the PIN is not kept.
            isProcessing.value = false
            pinValue.value = ""
        }
    }
}

/**
 * Long toasts are used so that server error messages stay on screen long enough to read.
 */
private fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
