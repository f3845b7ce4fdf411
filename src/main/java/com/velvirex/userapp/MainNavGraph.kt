/*
 * Builds the app's navigation graph. An instance is a function from NavGraphBuilder to Unit, so it
 * can be passed wherever a graph-building lambda is expected, and its invoke adds one composable
 * destination for each route, declaring the typed arguments that route carries. The constructor
 * holds the activity, the nav controller, the auth repository, one CourierOrderViewModel and three
 * Compose MutableState objects, and hands different subsets of them to each destination factory.
 * Any destination given one of these values receives the same instance, so a value one screen
 * writes can be read on another. Screens move between each other through the shared navController,
 * using the route strings declared here.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.ui.chat.SocialScreen
import com.velvirex.userapp.ui.chat.DiscoverPeopleScreen
import com.velvirex.userapp.ui.chat.SocialRequestsScreen
import com.velvirex.userapp.ui.chat.profileRoute
import com.velvirex.userapp.ui.laundry.LaundryTrackScreen

/**
 * Declares every app route.
 */
internal class MainNavGraph(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
    private val courierOrderVm: CourierOrderViewModel,
    private val walletGatePendingRoute: MutableState<String?>,
) : (NavGraphBuilder) -> Unit {

    /**
     * Runs every registration against the given builder: with makes the builder the receiver, so
     * each composable call adds a destination to it, and the last call's Unit becomes the result
     * the function type requires. Destinations are only declared at this point; each content
     * lambda runs later, when the host shows a back stack entry whose route matches, so the
     * captured constructor values must still be usable then.
     */
    override fun invoke(navGraph: NavGraphBuilder) = with(navGraph) {
                    // Inside every content lambda, this is the animated content scope of the
                    // transition and it is the NavBackStackEntry. Most destinations below build a
                    // value from constructor dependencies and invoke it with those two, as here.
                    // The factory call runs again each time the content recomposes, so state that
                    // must outlive a recomposition cannot live only in the object built here.
                    composable(Screen.Welcome.route) {
                        LoginScreenComposable(
                            activity = activity,
                            navController = navController,
                            authRepository = authRepository,
                        )(this, it)
                    }
                    // The login destination receives the same activity, repository and controller
                    // as the welcome destination but builds its own factory value, so the two
                    // screens share no object apart from those dependencies.
                    composable(Screen.Login.route) {
                        LoginComposable(
                            activity = activity,
                            authRepository = authRepository,
                            navController = navController,
                        )(this, it)
                    }
                    // account is a string argument with no default, so every route to this
                    // destination must supply it. Here the scope and entry go to the destination
                    // as named parameters instead of through an invoke call.
                    composable(
                        route = Screen.ForgotPassword.route,
                        arguments = listOf(navArgument("account") { type = NavType.StringType }),
                    ) {
                        ForgotPasswordDestination(scope = this, backStackEntry = it, navController = navController)
                    }
                    // All three arguments are required strings with no defaults, so a caller
                    // building the route for this OTP step must fill account, channel and
                    // destination, or the route will not reach this screen.
                    composable(
                        route = Screen.ForgotOtp.route,
                        arguments = listOf(
                            navArgument("account") { type = NavType.StringType },
                            navArgument("channel") { type = NavType.StringType },
                            navArgument("destination") { type = NavType.StringType },
                        ),
                    ) {
                        ForgotPinComposable(navController = navController)(this, it)
                    }
                    // The OTP is declared as StringType rather than IntType, so a code such as
                    // 0042 reaches the screen as the text 0042; parsed as an integer it would
                    // become 42 and lose its leading zeros.
                    composable(
                        route = Screen.ResetPin.route,
                        arguments = listOf(
                            navArgument("account") { type = NavType.StringType },
                            navArgument("otp") { type = NavType.StringType },
                        ),
                    ) {
                        ResetPasswordRouteContent(navController = navController)(this, it)
                    }
                    // PIN setup, phone verification and phone binding declare no arguments, so
                    // nothing reaches them through the route string. PIN setup is the only one of
                    // the three that also receives the auth repository.
                    composable(Screen.PinSetup.route) {
                        PinSetupRoute(navController = navController, authRepository = authRepository)(this, it)
                    }
                    composable(Screen.PhoneVerification.route) {
                        PhoneVerificationRoute(navController = navController)(this, it)
                    }
                    composable(Screen.BindPhoneOtp.route) {
                        BindPhoneRoute(navController = navController)(this, it)
                    }
                    // The with block brings the BiometricSetupDestination value into scope, so
                    // invoke resolves against it while the animated content scope stays available
                    // as an outer receiver; only the entry is passed explicitly.
                    composable(Screen.BiometricSetup.route) {
                        with(BiometricSetupDestination(navController = navController, authRepository = authRepository)) { invoke(it) }
                    }
                    composable(Screen.SignUp.route) {
                        SignUpRoute(navController = navController, authRepository = authRepository)(this, it)
                    }
                    composable(Screen.OTP.route) {
                        OtpSignupRoute(navController = navController, authRepository = authRepository)
                    }
                    // Home is the one destination wired to every constructor value: the
                    // repository, the activity as the preferences context, the controller, both
                    // auth-gate states, the courier view model and the pending wallet route. It
                    // also receives the scope and the entry by name.
                    composable(Screen.Home.route) {
                        MainDestinationContent(
                            authRepository = authRepository,
                            prefsContext = activity,
                            navController = navController,
                            authGateLabel = authGateLabel,
                            authGateEpoch = authGateEpoch,
                            courierOrderVm = courierOrderVm,
                            walletGatePendingRoute = walletGatePendingRoute,
                            animatedContentScope = this,
                            backStackEntry = it,
                        )
                    }
                    // Profile and edit profile take only the controller; they declare no
                    // arguments, so these routes carry no identifier.
                    composable(Screen.Profile.route) { ProfileComposable(navController = navController)(this, it) }
                    composable(Screen.EditProfile.route) { EditProfileComposable(navController = navController)(this, it) }
                    // purpose is required. subtitle defaults to an empty string, so when no
                    // subtitle value is supplied the screen reads empty text, not null.
                    composable(
                        route = Screen.WalletPin.route,
                        arguments = listOf(
                            navArgument("purpose") { type = NavType.StringType },
                            navArgument("subtitle") {
                                type = NavType.StringType
                                defaultValue = ""
                            },
                        ),
                    ) {
                        // The PIN screen and the wallet both receive walletGatePendingRoute, the
                        // same MutableState<String?> object given to many service entry screens
                        // below, so a value one of those screens writes into it can be read here.
                        WalletPinRoute(navController = navController, walletGatePendingRoute = walletGatePendingRoute)(this, it)
                    }
                    composable(Screen.Wallet.route) { WalletRoute(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)(this, it) }
                    // The payment id is a single path segment read as a string. An id containing a
                    // slash would split into an extra segment, and the route would then not match
                    // this pattern unless the caller encodes it first.
                    composable(
                        route = "pay_checkout/{paymentId}",
                        arguments = listOf(navArgument("paymentId") { type = NavType.StringType }),
                    ) {
                        PayCheckoutDestination(navController = navController, backStackEntry = it)
                    }
                    composable("withdraw") { WithdrawRouteContent(navController = navController)(this, it) }
                    // Five required path segments in a fixed order. For example,
                    // withdraw_confirm/500/R/L/bank/P sets amount to the string 500 and rail to
                    // bank. Leaving out a segment means the route does not match, and a slash
                    // inside a value must be encoded, or the segments shift.
                    composable(
                        route = "withdraw_confirm/{amount}/{recipient}/{label}/{rail}/{provider}",
                        arguments = listOf(
                            navArgument("amount") { type = NavType.StringType },
                            navArgument("recipient") { type = NavType.StringType },
                            navArgument("label") { type = NavType.StringType },
                            navArgument("rail") { type = NavType.StringType },
                            navArgument("provider") { type = NavType.StringType },
                        ),
                    ) {
                        WithdrawConfirmRoute(navController = navController, back = it)
                    }
                    // The one-segment form has no arguments list, so the type placeholder is read
                    // from the path as a plain string. The two-segment form below is a separate
                    // destination with different content.
                    composable("send_money/{type}") { SendMoneyRoute(navController = navController, back = it) }
                    // With prefill, both segments are required. A caller with nothing to prefill
                    // therefore uses the shorter send_money/{type} route instead of passing an
                    // empty segment.
                    composable(
                        route = "send_money/{type}/{prefill}",
                        arguments = listOf(
                            navArgument("type") { type = NavType.StringType },
                            navArgument("prefill") { type = NavType.StringType },
                        ),
                    ) {
                        SendMoneyDestination(scope = this, backStackEntry = it, navController = navController)
                    }
                    // The confirmation step rebuilds its whole state from four path strings:
                    // amount, recipient, name and type. The name travels in the path, so a name
                    // containing a slash must be encoded to keep four segments.
                    composable(
                        route = "send_confirm/{amount}/{recipient}/{name}/{type}",
                        arguments = listOf(
                            navArgument("amount") { type = NavType.StringType },
                            navArgument("recipient") { type = NavType.StringType },
                            navArgument("name") { type = NavType.StringType },
                            navArgument("type") { type = NavType.StringType },
                        ),
                    ) {
                        SendConfirmationDestination(scope = this, backStackEntry = it, navController = navController)
                    }
                    // Amount, name, phone and bal arrive as decoded strings exactly as the caller
                    // wrote them. A balance of 1,250.00 is received as that text, not as a number,
                    // so any arithmetic must parse it first.
                    composable(
                        route = "transfer_success/{amount}/{name}/{phone}/{bal}",
                        arguments = listOf(
                            navArgument("amount") { type = NavType.StringType },
                            navArgument("name") { type = NavType.StringType },
                            navArgument("phone") { type = NavType.StringType },
                            navArgument("bal") { type = NavType.StringType },
                        ),
                    ) {
                        TransferSuccessRoute(composableLambdaListScopeSI = this, backStackEntry = it, navController = navController)
                    }
                    // The payment status screen receives amount, operator and number only from its
                    // path. All three are required, and each is a string, so a number with a
                    // leading zero keeps it.
                    composable(
                        route = "payment_status/{amount}/{operator}/{number}",
                        arguments = listOf(
                            navArgument("amount") { type = NavType.StringType },
                            navArgument("operator") { type = NavType.StringType },
                            navArgument("number") { type = NavType.StringType },
                        ),
                    ) {
                        PaymentStatusRoute(composableLambdaListScopeSI = this, backStackEntry = it, navController = navController)
                    }
                    // Apart from home, the destinations that receive authGateLabel and
                    // authGateEpoch are recharge, wallet top-up, hishab, laundry and tabbed bill
                    // pay. All of them get the same two MutableState objects, so a change made by
                    // one is visible to the rest.
                    composable("mobile_recharge") {
                        RechargeComposable(
                            navController = navController,
                            authRepository = authRepository,
                            activity = activity,
                            authGateLabelState = authGateLabel,
                            authGateEpochState = authGateEpoch,
                        )(this, it)
                    }
                    // Top-up is wired exactly like mobile recharge, with the two state objects
                    // passed under the names authGateLabelState and authGateEpochState.
                    composable("top_up_wallet") {
                        TopUpComposable(
                            navController = navController,
                            authRepository = authRepository,
                            activity = activity,
                            authGateLabelState = authGateLabel,
                            authGateEpochState = authGateEpoch,
                        )(this, it)
                    }
                    composable("add_card") { AddCardComposable(navController = navController)(this, it) }
                    // method is the only argument, a required path string. The entry is handed to
                    // the destination under the parameter name be.
                    composable(
                        route = "top_up_amount/{method}",
                        arguments = listOf(navArgument("method") { type = NavType.StringType }),
                    ) {
                        TopUpAmountRoute(navController = navController, be = it)
                    }
                    // The same authGateLabel object is passed here as showAuthGateSheet. Hishab is
                    // one of the few destinations given both auth-gate states together with
                    // walletGatePendingRoute, and it receives the entry directly, with no animated
                    // scope.
                    composable("hishab") {
                        HishabComposable(
                            navController = navController,
                            authRepository = authRepository,
                            activity = activity,
                            showAuthGateSheet = authGateLabel,
                            authGateEpoch = authGateEpoch,
                            walletGatePendingRoute = walletGatePendingRoute,
                            backStackEntry = it,
                        )
                    }
                    // shopId has no arguments entry, so the placeholder is read from the path as a
                    // plain string.
                    composable("hishab_detail/{shopId}") { HishabDetailComposable(navController = navController, backStackEntry = it) }
                    // The shop entry screen receives the repository and the pending wallet route
                    // in addition to the controller, like the other service entry points below.
                    composable("shop_service") {
                        ShopRouteContent(
                            navController = navController,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )(this, it)
                    }
                    // storeId is a required path string, and the entry goes in as entry. No scope
                    // is passed to this destination.
                    composable(
                        route = "shop_store/{storeId}",
                        arguments = listOf(navArgument("storeId") { type = NavType.StringType }),
                    ) {
                        StoreDetailRoute(entry = it, navController = navController)
                    }
                    // The wishlist route passes the entry positionally ahead of the named
                    // controller, with no animated scope.
                    composable(Screen.Wishlist.route) { WishlistRoute(it, navController = navController) }
                    // productId is IntType, so the path segment must parse as a whole number. For
                    // example, 42 yields the integer 42, while a non-numeric segment does not
                    // produce this destination.
                    composable(
                        route = Screen.ProductDetail.route,
                        arguments = listOf(navArgument("productId") { type = NavType.IntType }),
                    ) {
                        ProductDetailRoute(navController = navController, activity = activity)(this, it)
                    }
                    // The cart route declares no arguments, so the cart screen gets no data
                    // through its route.
                    composable(
                        route = "cart",
                    ) {
                        CartRoute(
                            navController = navController,
                        )(this, it)
                    }
                    // total is carried as text. For example, order_summary/1200.50 gives the
                    // string 1200.50, and anything the screen computes from it needs parsing
                    // first.
                    composable(
                        route = "order_summary/{total}",
                        arguments = listOf(navArgument("total") { type = NavType.StringType }),
                    ) {
                        ShopCheckoutDestination(navController = navController)(this, it)
                    }
                    // This route uses the same single total argument as order_summary. Each back
                    // stack entry holds its own copy of the value from its own route, so the two
                    // are not linked.
                    composable(
                        route = "payment_selection/{total}",
                        arguments = listOf(navArgument("total") { type = NavType.StringType }),
                    ) {
                        // This factory exposes Content instead of invoke, but the scope and the
                        // entry are passed the same way.
                        ShopPaymentRoute(navController = navController).Content(this, it)
                    }
                    composable("water_payment") {
                        WaterPaymentRoute(navController = navController).Content(this, it)
                    }
                    // orderId is a required string segment; the success screen learns which order
                    // it shows only from this value.
                    composable(
                        route = "order_success/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) {
                        OrderSuccessDestination(navController = navController).Content(this, it)
                    }
                    // Notifications receives the activity, the repository and the pending wallet
                    // route in addition to the controller, the same broad wiring the service entry
                    // screens get.
                    composable(Screen.Notifications.route) {
                        NotificationDestination(navController = navController, activity = activity, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute).Content(this, it)
                    }
                    // The default contacts screen and the picker are separate routes with separate
                    // factories. Nothing in the arguments tells them apart; only the route string
                    // chooses which one appears.
                    composable("contacts") {
                        ContactsRouteDefault(navController = navController)(this, it)
                    }
                    composable("contacts_pick") {
                        ContactsRoutePicker(navController = navController)(this, it)
                    }
                    // The app has three separate QR scanner destinations: crypto, product and
                    // wallet scanning. Each has its own route and factory, and none takes
                    // arguments.
                    composable("qr_scan_crypto") {
                        CryptoQrScannerRoute(navController = navController)(this, it)
                    }
                    composable("qr_scan_product") {
                        ProductQrScannerRoute(navController = navController)(this, it)
                    }
                    composable("qr_scan") {
                        WalletScanComposable(navController = navController)(this, it)
                    }
                    composable("wallet_receive") {
                        WalletReceiveComposable(navController = navController)(this, it)
                    }
                    // trackingId is not declared in an arguments list, so it is read from the path
                    // as a string. This destination also gets the activity.
                    composable(
                        route = "track_parcel/{trackingId}",
                    ) {
                        TrackParcelComposable(activity = activity, navController = navController)(this, it)
                    }
                    // This destination is rendered inline. trackingId is read from the entry's
                    // argument bundle, and orEmpty turns a missing bundle or key into an empty
                    // string instead of null.
                    composable(
                        route = "laundry_track/{trackingId}",
                    ) {
                        // onBack pops one entry. onWriteReview pushes write_review, a route
                        // registered further down with no arguments, so the tracking id is not
                        // passed on to the review screen.
                        LaundryTrackScreen(
                            trackingId = it.arguments?.getString("trackingId").orEmpty(),
                            onBack = { navController.popBackStack() },
                            onWriteReview = { navController.navigate("write_review") },
                        )
                    }
                    composable(
                        route = "order_track/{trackingId}",
                    ) {
                        // The order tracking screen receives the entry, the activity and the
                        // controller by name; its trackingId is an undeclared path placeholder
                        // read as a string.
                        TrackOrderDestination(backStackEntry = it, activity = activity, navController = navController)
                    }
                    composable("parcel_qr_scan") {
                        ParcelQrScanDestination(backStackEntry = it, navController = navController)
                    }
                    composable("parcel_qr_invalid") {
                        // The invalid-QR screen takes the controller positionally and has no
                        // arguments, so it cannot be told which code failed.
                        ParcelQrInvalidRoute(navController)(this, it)
                    }
                    // The order details screen is keyed by trackingId, like the tracking routes
                    // above, rather than by an orderId argument.
                    composable(
                        route = "order_details/{trackingId}",
                    ) {
                        OrderDetailsRoute(navController = navController)(this, it)
                    }
                    // Every courier route from here to courier_service receives courierOrderVm,
                    // the single view model this graph holds. Add stop, stop details, review,
                    // payment, searching, active and the courier entry therefore read the same
                    // instance, instead of each entry getting its own. The quote route is the
                    // exception.
                    composable(
                        route = "courier_add_stop",
                    ) {
                        CourierAddStopRoute(courierOrderVm, navController)(this, it)
                    }
                    // stopId is a declared string segment. The stop itself is looked up through
                    // the shared courier view model rather than carried in the route.
                    composable(
                        route = "courier_stop_details/{stopId}",
                        arguments = listOf(navArgument("stopId") { type = NavType.StringType }),
                    ) {
                        CourierStopDetailsRoute(courierOrderVm, navController)(this, it)
                    }
                    composable("courier_review") {
                        CourierReviewRoute(courierOrderVm, navController)(this, it)
                    }
                    composable("courier_payment") {
                        CourierPaymentContent(courierOrderVm, navController)(this, it)
                    }
                    // The searching step is the only courier destination that also receives the
                    // activity; orderId is a required string segment.
                    composable(
                        route = "courier_searching/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) {
                        CourierSearchingDestination(courierOrderVm, navController, activity)(this, it)
                    }
                    composable(
                        route = "courier_active/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) {
                        CourierActiveDestination(courierOrderVm, navController)(this, it)
                    }
                    // The courier entry route uses CourierAddStopDestination, a different factory
                    // from the CourierAddStopRoute used by courier_add_stop, although both receive
                    // the same view model and controller.
                    composable("courier_service") {
                        CourierAddStopDestination(courierOrderVm, navController)(this, it)
                    }
                    // The quote screen is the only courier route that does not receive
                    // courierOrderVm.
                    composable("courier_quote") {
                        CourierQuoteDestination(navController)(this, it)
                    }
                    // ride_location and location_selection/{serviceName} build the same
                    // RideServiceContent with the same arguments. The plain location_selection
                    // route shows RideScreenComposable instead, so which screen appears depends on
                    // whether the route carries a service name segment.
                    composable("ride_location") {
                        RideServiceContent(
                            navController = navController,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )(this, it)
                    }
                    composable(
                        route = "location_selection/{serviceName}",
                        arguments = listOf(navArgument("serviceName") { type = NavType.StringType }),
                    ) {
                        RideServiceContent(
                            navController = navController,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )(this, it)
                    }
                    composable("location_selection") {
                        RideScreenComposable(navController = navController)(this, it)
                    }
                    composable("vehicle_selection") {
                        VehicleSelectionComposable(navController = navController)(this, it)
                    }
                    // The rider search screen and the active-ride screen both receive the
                    // activity. The orderId in ride_active is an undeclared placeholder read as a
                    // string.
                    composable("rider_searching") {
                        RiderSearchingComposable(navController = navController, activity = activity)(this, it)
                    }
                    composable(
                        route = "ride_active/{orderId}",
                    ) {
                        RideRiderDetailsRoute(navController = navController, activity = activity)(this, it)
                    }
                    // ride_service uses RideServiceRoute, a different factory from the
                    // RideServiceContent behind ride_location, although the wiring is the same.
                    composable("ride_service") {
                        RideServiceRoute(
                            navController = navController,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )(this, it)
                    }
                    // Every ticket step receives the activity, and only the entry step gets the
                    // repository and the pending wallet route. No ticket route declares arguments,
                    // so data moving between these steps does not travel in the route strings.
                    composable("ticket_service") { TicketBookingComposable(activity, navController, authRepository, walletGatePendingRoute)(this, it) }
                    composable("ticket_results") { TicketSearchResultsComposable(activity, navController)(this, it) }
                    composable("ticket_review") { TicketReviewComposable(activity, navController)(this, it) }
                    composable("ticket_payment") { PaymentMethodRouteContent(activity = activity, navController = navController)(this, it) }
                    composable("ticket_success") { TicketSuccessRouteContent(activity, navController)(this, it) }
                    // The technician entry builds CleanerLandingDestination. The with block brings
                    // it into scope so that its invoke can be called on this@composable, the
                    // animated content scope, with the entry as the only explicit argument.
                    composable("technician_service") {
                        with(CleanerLandingDestination(navController, authRepository, walletGatePendingRoute)) { this@composable.invoke(it) }
                    }
                    // The listing passes the entry first and positionally, with no animated scope;
                    // categoryId is a required string segment.
                    composable(
                        route = "technician_listing/{categoryId}",
                        arguments = listOf(navArgument("categoryId") { type = NavType.StringType }),
                    ) { TechnicianListingComposable(it, navController, authRepository, walletGatePendingRoute) }
                    // Content is called with only the entry, with the detail object as receiver
                    // through with and the animated scope still reachable as an outer receiver.
                    composable(
                        route = "technician_detail/{serviceId}",
                        arguments = listOf(navArgument("serviceId") { type = NavType.StringType }),
                    ) { with(TechnicianDetailContent(navController, authRepository, walletGatePendingRoute)) { Content(it) } }
                    composable("technician_location") { with(TechnicianLocationContent(navController)) { Content(it) } }
                    composable("technician_review") { with(TechnicianReviewContent(navController)) { Content(it) } }
                    composable("technician_payment") { with(TechnicianPaymentContent(navController)) { Content(it) } }
                    // The technician searching step uses CleanerSearchingDestination, while the
                    // cleaner flow below uses CleanerSearchingRoute; both take an orderId string
                    // segment.
                    composable(
                        route = "technician_searching/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) { CleanerSearchingDestination(navController)(this, it) }
                    composable(
                        route = "technician_active/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) { TechnicianActiveRoute(navController)(this, it) }
                    // The cleaner flow mirrors the technician flow: only the landing, listing and
                    // detail screens get the repository and pending wallet route, and the
                    // location, review and payment steps get only the controller.
                    composable("cleaner_service") { CleanerLandingRoute(navController, authRepository, walletGatePendingRoute)(this, it) }
                    composable(
                        route = "cleaner_listing/{categoryId}",
                        arguments = listOf(navArgument("categoryId") { type = NavType.StringType }),
                    ) { CleanerListingContent(navController, authRepository, walletGatePendingRoute)(this, it) }
                    composable(
                        route = "cleaner_detail/{serviceId}",
                        arguments = listOf(navArgument("serviceId") { type = NavType.StringType }),
                    ) { with(CleanerDetailDestination(navController, authRepository, walletGatePendingRoute)) { this@composable.invoke(it) } }
                    composable("cleaner_location") { with(CleanerLocationDestination(navController)) { this@composable.invoke(it) } }
                    composable("cleaner_review") { with(CleanerReviewDestination(navController)) { this@composable.invoke(it) } }
                    composable("cleaner_payment") { CleanerCheckoutRoute(navController)(this, it) }
                    composable(
                        route = "cleaner_searching/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) { CleanerSearchingRoute(navController)(this, it) }
                    composable(
                        route = "cleaner_active/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) { CleanerActiveRoute(navController)(this, it) }
                    // Among the booking steps, only the home screen receives the repository and
                    // the pending wallet route. propertyId is the only argument any booking route
                    // declares.
                    composable("booking_service") { BookingHomeRoute(navController, authRepository, walletGatePendingRoute)(this, it) }
                    composable("booking_results") { BookingResultsComposable(navController)(this, it) }
                    composable(
                        route = "booking_property/{propertyId}",
                        arguments = listOf(navArgument("propertyId") { type = NavType.StringType }),
                    ) { BookingPropertyComposable(navController)(this, it) }
                    composable("booking_data") { BookingDataComposable(navController)(this, it) }
                    // The room selection route uses the same propertyId segment as
                    // booking_property, but each entry reads its own copy of the value from its
                    // route.
                    composable(
                        route = "booking_rooms/{propertyId}",
                        arguments = listOf(navArgument("propertyId") { type = NavType.StringType }),
                    ) { BookingRoomSelectRoute(navController)(this, it) }
                    composable("booking_guest") { BookingGuestRoute(navController)(this, it) }
                    composable("booking_review") { BookingReviewRoute(navController)(this, it) }
                    // Booking payment hands the entry first and the controller second, with no
                    // animated scope.
                    composable("booking_payment") { PaymentRouteContent(it, navController) }
                    // The branding entry passes the entry positionally together with the
                    // repository and the pending wallet route, with no animated scope.
                    composable("branding_service") { BrandingRouteContent(it, navController, authRepository, walletGatePendingRoute) }
                    // packId is a required string segment, so the brief screen is reached only
                    // with a pack chosen.
                    composable(
                        route = "branding_brief/{packId}",
                        arguments = listOf(navArgument("packId") { type = NavType.StringType }),
                    ) { BrandingBriefRoute(navController)(this, it) }
                    composable("branding_payment") { BrandingPaymentRoute(navController)(this, it) }
                    composable("branding_orders") { BrandingOrdersRoute(navController)(this, it) }
                    composable(
                        route = "branding_order_status/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) { with(BrandingOrderStatusDestination(navController)) { this@composable.invoke(it) } }
                    // The laundry entry receives six dependencies positionally: controller,
                    // repository, activity, both auth-gate states and the pending wallet route.
                    // The order matters, since they are not named.
                    composable("laundry_service") {
                        LaundryRoute(navController, authRepository, activity, authGateLabel, authGateEpoch, walletGatePendingRoute)(this, it)
                    }
                    composable(
                        route = "laundry_item_selection/{categoryId}",
                        arguments = listOf(navArgument("categoryId") { type = NavType.StringType }),
                    ) {
                        LaundryItemSelectionRoute(navController)(this, it)
                    }
                    composable("laundry_location_selection") {
                        LaundryLocationRoute(navController)(this, it)
                    }
                    composable("laundry_customer_details") {
                        LaundryCustomerDetailsDestination(navController)(this, it)
                    }
                    composable("laundry_review") {
                        LaundryReviewDestination(navController)(this, it)
                    }
                    composable("laundry_payment") {
                        LaundryPaymentComposable(navController)(this, it)
                    }
                    // The laundry searching and active screens each take a required orderId string
                    // segment; the rider details screen after them takes no argument.
                    composable(
                        route = "laundry_searching/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) {
                        LaundrySearchingRoute(navController)(this, it)
                    }
                    composable(
                        route = "laundry_active/{orderId}",
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) {
                        LaundryActiveRoute(navController)(this, it)
                    }
                    composable("laundry_rider_details") {
                        LaundryRiderRoute(navController)(this, it)
                    }
                    // The medical entry is called directly with named dependencies, receiving
                    // neither the animated scope nor the entry.
                    composable("medical_service") {
                        MedicalServiceScreen(
                            navController = navController,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )
                    }
                    // categoryId is a path segment and name is an optional query value defaulting
                    // to an empty string. For example, medical_category/3 gives categoryId 3 with
                    // an empty name.
                    composable(
                        route = "medical_category/{categoryId}?name={name}",
                        arguments = listOf(
                            navArgument("categoryId") { type = NavType.StringType },
                            navArgument("name") { type = NavType.StringType; defaultValue = "" },
                        ),
                    ) {
                        // The medical category screen receives only the controller, neither the
                        // scope nor the entry, even though the route declares two arguments.
                        MedicalCategoryScreen(navController = navController)
                    }
                    // The ambulance and doctor-profile screens take the controller first and the
                    // entry second; doctorId is a required string segment.
                    composable("medical_emergency_ambulance") { MedicalEmergencyAmbulanceRoute(navController, it) }
                    composable(
                        route = "medical_doctor/{doctorId}",
                        arguments = listOf(navArgument("doctorId") { type = NavType.StringType }),
                    ) {
                        MedicalDoctorProfileRoute(navController, it)
                    }
                    composable("medical_review") { MedicalReviewRoute(navController)(this, it) }
                    // Medical payment uses PaymentMethodRoute, distinct from the
                    // PaymentMethodRouteContent used for ticket payment.
                    composable("medical_payment") { PaymentMethodRoute(navController)(this, it) }
                    // appointmentId is a required string segment for the waiting screen; the
                    // prescription route after it declares no arguments.
                    composable(
                        route = "medical_waiting/{appointmentId}",
                        arguments = listOf(navArgument("appointmentId") { type = NavType.StringType }),
                    ) {
                        MedicalConsultWaitingRoute(navController)(this, it)
                    }
                    composable("medical_prescription") { MedicalPrescriptionRoute(navController)(this, it) }
                    // The water entry is called directly with the repository and the pending
                    // wallet route; the shop screen below gets only the controller despite its
                    // categoryId segment.
                    composable("water_service") {
                        WaterServiceScreen(
                            navController = navController,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )
                    }
                    composable(
                        route = "water_shop/{categoryId}",
                        arguments = listOf(navArgument("categoryId") { type = NavType.StringType }),
                    ) {
                        WaterShopScreen(navController = navController)
                    }

                    // The old-book entry exposes Invoke, capitalised, rather than the invoke
                    // operator, so it is called as a named method with the scope and entry.
                    composable("old_book_service") {
                        OldBookLandingRoute(navController, authRepository, walletGatePendingRoute).Invoke(this, it)
                    }
                    // categoryId and noteId are required string segments for the listing and the
                    // detail screen; the payment and library steps take no arguments.
                    composable(
                        route = "old_book_listing/{categoryId}",
                        arguments = listOf(navArgument("categoryId") { type = NavType.StringType }),
                    ) {
                        OldBookListingRoute(navController)(this, it)
                    }
                    composable(
                        route = "old_book_detail/{noteId}",
                        arguments = listOf(navArgument("noteId") { type = NavType.StringType }),
                    ) {
                        OldBookDetailRoute(navController)(this, it)
                    }
                    composable("old_book_payment") {
                        PaymentRoute(navController)(this, it)
                    }
                    composable("old_book_library") {
                        OldBookLibraryRoute(navController)(this, it)
                    }
                    // title is a path segment, so a title containing a slash must be encoded, or
                    // the route will not match its two segments.
                    composable(
                        route = "booking_core/{resourceType}/{title}",
                        arguments = listOf(
                            navArgument("resourceType") { type = NavType.StringType },
                            navArgument("title") { type = NavType.StringType },
                        ),
                    ) {
                        BookingCoreBookRoute(navController)(this, it)
                    }

                    // Order history receives the activity, the repository and the pending wallet
                    // route, wired like the service entry screens.
                    composable(Screen.OrderHistory.route) {
                        OrderHistoryRoute(
                            navController = navController,
                            activity = activity,
                            authRepository = authRepository,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )(this, it)
                    }
                    // orderId is declared as a string for the shop order detail; the screen also
                    // receives the activity.
                    composable(
                        route = Screen.ShopOrderDetail.route,
                        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
                    ) {
                        ShopOrderDetailComposable(
                            activity = activity,
                            navController = navController,
                        )(this, it)
                    }
                    // Settings receives the pending wallet route under the name
                    // walletGatePendingRouteState, which is the same object the other destinations
                    // get.
                    composable("settings") {
                        SettingsComposable(navController = navController, authRepository = authRepository, walletGatePendingRouteState = walletGatePendingRoute)(this, it)
                    }
                    composable(Screen.ChangePin.route) {
                        ChangePinRoute(navController = navController)(this, it)
                    }
                    composable(Screen.DeleteAccount.route) {
                        DeleteAccountRoute(navController = navController)(this, it)
                    }
                    composable(Screen.Storage.route) { StorageDataRoute(navController = navController)(this, it) }
                    composable("security_privacy") { SecurityPrivacyRoute(navController = navController)(this, it) }

                    composable("kyc") { KycRoute(navController = navController)(this, it) }
                    // loan and loan/{offerId} have different segment counts, so they are separate
                    // destinations: the list and the detail for one offer.
                    composable("loan") {
                        LoanRoute(navController = navController)(this, it)
                    }
                    composable(
                        route = "loan/{offerId}",
                        arguments = listOf(navArgument("offerId") { type = NavType.StringType }),
                    ) {
                        LoanDetailRoute(navController = navController)(this, it)
                    }
                    composable("limit") { LimitComposable(navController = navController)(this, it) }
                    composable("statement") { StatementComposable(navController = navController)(this, it) }
                    // Offers, rewards, refer, about, terms and privacy each receive the repository
                    // and the pending wallet route in addition to the controller, although none of
                    // them declares arguments.
                    composable("offers") {
                        OffersRoute(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)(this, it)
                    }
                    composable("rewards") {
                        RewardsRoute(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)(this, it)
                    }
                    composable("refer") {
                        referEarnContent(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)(this, it)
                    }
                    composable("about_us") {
                        aboutScreenContent(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)(this, it)
                    }
                    // The terms and privacy destinations use with so that invoke resolves on the
                    // content object, with only the entry passed and the animated scope available
                    // implicitly.
                    composable("terms") {
                        with(TermsScreenContent(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)) { invoke(it) }
                    }
                    composable("privacy_policy") {
                        with(PrivacyScreenContent(navController = navController, authRepository = authRepository, walletGatePendingRoute = walletGatePendingRoute)) { invoke(it) }
                    }
                    composable("social") {
                        SocialScreen(navController = navController)
                    }
                    // Discover people is wired inline. Back pops one entry, and choosing a user
                    // navigates to the route profileRoute builds from that user's id, name and
                    // image, with a missing name replaced by an empty string.
                    composable("discover_people") {
                        DiscoverPeopleScreen(
                            onBackClick = { navController.popBackStack() },
                            onUserClick = { u -> navController.navigate(profileRoute(u.userId, u.fullName ?: "", u.profileImage)) },
                        )
                    }
                    composable("social_requests") {
                        SocialRequestsScreen(navController = navController)
                    }
                    // All three query values are optional and default to an empty string, so a
                    // route giving only userId leaves name and avatar empty. The plain
                    // social_profile route below renders the same destination.
                    composable(
                        route = "social_profile?userId={userId}&name={name}&avatar={avatar}",
                        arguments = listOf(
                            navArgument("userId") { type = NavType.StringType; defaultValue = "" },
                            navArgument("name") { type = NavType.StringType; defaultValue = "" },
                            navArgument("avatar") { type = NavType.StringType; defaultValue = "" },
                        ),
                    ) {
                        MainActivityOnCreateProfileDestination(navController)(this, it)
                    }
                    // This bare route builds the same MainActivityOnCreateProfileDestination as
                    // the query form above, with no declared arguments.
                    composable("social_profile") {
                        MainActivityOnCreateProfileDestination(navController)(this, it)
                    }
                    // tab is a required path segment, and userId is an optional query value
                    // defaulting to an empty string. The plain tab route below uses the same
                    // SocialConnectionsRoute.
                    composable(
                        route = "social_connections/{tab}?userId={userId}",
                        arguments = listOf(
                            navArgument("tab") { type = NavType.StringType },
                            navArgument("userId") { type = NavType.StringType; defaultValue = "" },
                        ),
                    ) {
                        SocialConnectionsRoute(navController)(this, it)
                    }
                    composable(
                        route = "social_connections/{tab}",
                        arguments = listOf(navArgument("tab") { type = NavType.StringType }),
                    ) {
                        SocialConnectionsRoute(navController)(this, it)
                    }
                    // tag is a required string segment, so a tag containing a slash must be
                    // encoded for the route to match.
                    composable(
                        route = "hashtag/{tag}",
                        arguments = listOf(navArgument("tag") { type = NavType.StringType }),
                    ) {
                        HashtagFeedRoute(navController)(this, it)
                    }
                    composable("create_post") {
                        CreatePostRoute(navController)(this, it)
                    }
                    // postId is an optional query value defaulting to an empty string, and this
                    // form uses ReelsPostRoute. The bare reels route below uses ReelsRoute
                    // instead.
                    composable(
                        route = "reels?postId={postId}",
                        arguments = listOf(
                            navArgument("postId") { type = NavType.StringType; defaultValue = "" },
                        ),
                    ) {
                        ReelsPostRoute(navController, it)
                    }
                    composable("reels") {
                        ReelsRoute(navController, it)
                    }
                    // name is a required path segment, while url and avatar are optional query
                    // values defaulting to empty. A url containing & or ? must be encoded, or it
                    // would be cut at that character and read as further query parameters.
                    composable(
                        route = "story_view/{name}?url={url}&avatar={avatar}",
                        arguments = listOf(
                            navArgument("name") { type = NavType.StringType },
                            navArgument("url") { type = NavType.StringType; defaultValue = "" },
                            navArgument("avatar") { type = NavType.StringType; defaultValue = "" },
                        ),
                    ) {
                        StoryViewRoute(navController)(this, it)
                    }
                    // The promo page takes its address only from the url query value, which
                    // defaults to empty. As with story_view, an embedded & or ? has to be encoded.
                    composable(
                        route = "promo_web?url={url}",
                        arguments = listOf(
                            navArgument("url") { type = NavType.StringType; defaultValue = "" },
                        ),
                    ) {
                        PromoWebRoute(navController = navController)(this, it)
                    }
                    composable("help_center") {
                        HelpCenterRoute(navController = navController)(this, it)
                    }
                    // Tabbed bill pay is one of the destinations, with home, hishab and laundry,
                    // that receive both auth-gate states together with the pending wallet route.
                    // tab is declared as a string.
                    composable(
                        route = "bill_pay?tab={tab}",
                        arguments = listOf(navArgument("tab") { type = NavType.StringType }),
                    ) {
                        BillPayDestination(
                            navController = navController,
                            authRepository = authRepository,
                            activity = activity,
                            authGateLabel = authGateLabel,
                            authGateEpoch = authGateEpoch,
                            walletGatePendingRoute = walletGatePendingRoute,
                        )(this, it)
                    }
                    // The bare bill_pay route and the internet and electricity routes each build
                    // their own redirect factory, taking only the controller, separately from the
                    // tabbed route above.
                    composable("bill_pay") {
                        MobileRedirectDestination(navController = navController)(this, it)
                    }
                    composable("bill_pay_internet") {
                        BillPayInternetRedirect(navController = navController)(this, it)
                    }
                    composable("bill_pay_electricity") {
                        BillPayElectricityRedirect(navController = navController)(this, it)
                    }
                    composable("home_service") {
                        HomeServiceScreen(navController)(this, it)
                    }
                    composable("more_services") {
                        MoreServicesRoute(navController = navController, activity = activity)(this, it)
                    }
                    // The fuel and insurance placeholder screens, like more services, receive the
                    // activity as well as the controller.
                    composable("coming_soon_fuel") {
                        ComingSoonFuelRoute(activity = activity, navController = navController)(this, it)
                    }
                    composable("coming_soon_insurance") {
                        ComingSoonInsuranceRoute(activity = activity, navController = navController)(this, it)
                    }
                    // In the food flow, only the home screen gets the repository and the pending
                    // wallet route; restaurantId is the menu's only argument.
                    composable("food_service") {
                        FoodHomeRouteContent(navController, authRepository, walletGatePendingRoute)(this, it)
                    }
                    composable(
                        route = "food_menu/{restaurantId}",
                        arguments = listOf(navArgument("restaurantId") { type = NavType.StringType }),
                    ) {
                        FoodMenuRouteContent(navController)(this, it)
                    }
                    composable("food_cart") { FoodCartRouteContent(navController)(this, it) }
                    composable("grocery_service") { GroceryHomeComposable(navController)(this, it) }
                    composable("grocery_cart") { GroceryCartComposable(navController)(this, it) }
                    composable("digital_assets") {
                        DigitalAssetsComposable(navController = navController)(this, it)
                    }
                    composable("ai_assistant") {
                        AiAssistantRoute(navController = navController)(this, it)
                    }
                    // amount in both blockchain routes is an undeclared placeholder, so it is read
                    // from the path as a string rather than a number.
                    composable(
                        route = "blockchain_verify/{amount}",
                    ) {
                        BlockchainVerificationRoute(navController = navController)(this, it)
                    }
                    composable(
                        route = "blockchain_order_pay/{amount}",
                    ) {
                        BlockchainTxVerificationRoute(navController = navController)(this, it)
                    }
                    // Write review declares no arguments. It is the target of onWriteReview in
                    // laundry_track above.
                    composable(
                        route = "write_review",
                    ) {
                        WriteReviewRoute(navController = navController)(this, it)
                    }
                    composable("support") {
                        SupportCenterRoute(navController = navController)(this, it)
                    }
                    // Create ticket and feedback are invoked with the entry alone, without the
                    // animated scope that most destinations receive.
                    composable("create_ticket") {
                        CreateTicketRoute(navController = navController)(it)
                    }
                    composable("feedback") {
                        FeedbackRoute(navController = navController)(it)
                    }
                    // The chat list takes the controller and the entry positionally, with no
                    // animated scope.
                    composable(Screen.ChatList.route) {
                        ChatListDestination(navController, it)
                    }
                    // seedUserId is IntType, so the route must carry a whole number. The social
                    // routes above carry userId as a string, which means a caller passing one of
                    // those ids here has to supply it in integer form.
                    composable(
                        route = Screen.CreateGroupChat.route,
                        arguments = listOf(navArgument("seedUserId") { type = NavType.IntType }),
                    ) {
                        CreateGroupChatDestination(navController, it)
                    }
                    // userId is an integer and userName a required string. avatar, orderId,
                    // userType and groupId are nullable with a null default, so an omitted value
                    // reaches the chat screen as null, not as the empty string the social routes
                    // default to.
                    composable(
                        route = Screen.Chat.route,
                        arguments = listOf(
                            navArgument("userId") { type = NavType.IntType },
                            navArgument("userName") { type = NavType.StringType },
                            navArgument("avatar") { type = NavType.StringType; nullable = true; defaultValue = null },
                            navArgument("orderId") { type = NavType.StringType; nullable = true; defaultValue = null },
                            navArgument("userType") { type = NavType.StringType; nullable = true; defaultValue = null },
                            navArgument("groupId") { type = NavType.StringType; nullable = true; defaultValue = null },
                        ),
                    ) {
                        MainActivityChatComposable(navController = navController)(this, it)
                    }

                    // All seven call arguments are required, with no defaults. receiverId must
                    // parse as an integer and isCaller as true or false, and a route that leaves
                    // any of them out will not reach the call screen.
                    composable(
                        route = Screen.Call.route,
                        arguments = listOf(
                            navArgument("roomId") { type = NavType.StringType },
                            navArgument("receiverId") { type = NavType.IntType },
                            navArgument("receiverType") { type = NavType.StringType },
                            navArgument("isCaller") { type = NavType.BoolType },
                            navArgument("callType") { type = NavType.StringType },
                            navArgument("name") { type = NavType.StringType },
                            navArgument("image") { type = NavType.StringType },
                        ),
                    ) {
                        ActiveCallRouteContent(navController)(this, it)
                    }
                }
}
