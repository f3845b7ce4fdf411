/*
 * Maps a tapped service to a navigation route by normalising its ID and branching on it. Most IDs
 * navigate directly. Earning/circle, wallet and the active-ride case go through requireAuth with a
 * label, a route and a callback object, and courier is gated on both branches. Ride and courier
 * choose their branch from the activity's session state, and unknown IDs fall back to support.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.Service
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.home.ActiveRideSession
import com.velvirex.userapp.ui.home.ServiceCatalog
import com.velvirex.userapp.ui.navigation.Screen

/** Services grid: routes a tapped service to its screen, gating some entries behind auth. */
internal class ServiceClickHandler(
    private val navController: NavHostController,
    private val mainActivity: MainActivity,
    private val authRepository: AuthRepository,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
    private val courierOrderVm: CourierOrderViewModel,
    private val walletGatePendingRoute: MutableState<String?>
) : (Service) -> Unit {
    override fun invoke(service: Service) {
        // If canonicalize returns null, the raw ID is lowercased; a null ID becomes "", which
        // matches no branch and lands on support. Example: id "Food" with no canonical form
        // becomes "food" and opens food_service.
        val id = ServiceCatalog.canonicalize(service.id) ?: service.id?.lowercase().orEmpty()
        // The auth label is the service name, or the ID when the name is null or blank (name ""
        // with id "courier" gives "courier"). Only the courier branch with no usable session uses
        // it.
        val label = service.name?.ifBlank { id } ?: id
        // Several IDs share a destination: water_gas and water, bill_pay and recharge, branding
        // and b2b, earning and circle.
        when (id) {
            "e_medical" -> navController.navigate("medical_service")
            "water_gas" -> navController.navigate("water_service")
            "water" -> navController.navigate("water_service")
            "food" -> navController.navigate("food_service")
            "grocery" -> navController.navigate("grocery_service")
            "laundry" -> navController.navigate("laundry_service")
            "cleaner" -> navController.navigate("cleaner_service")
            "ticket" -> navController.navigate("ticket_service")
            "branding", "b2b" -> navController.navigate("branding_service")
            "shop" -> navController.navigate("shop_service")
            "booking" -> navController.navigate("booking_service")
            "old_book" -> navController.navigate("old_book_service")
            "bill_pay" -> navController.navigate("bill_pay?tab=mobile")
            "recharge" -> navController.navigate("bill_pay?tab=mobile")
            "technician" -> navController.navigate("technician_service")
            "home_service" -> navController.navigate("home_service")
            "hishab" -> navController.navigate("hishab")
            "ai_assistant" -> navController.navigate("ai_assistant")
            "earning", "circle" -> requireAuth(authRepository, mainActivity, authGateLabel, authGateEpoch, "Circle", "social", OpenSocial(navController))
            "more" -> navController.navigate("more_services")
            "wallet" -> requireAuth(authRepository, mainActivity, authGateLabel, authGateEpoch, "Wallet", Screen.Wallet.route, ServiceWalletGate(authRepository, navController, walletGatePendingRoute))
            "ride" -> {
                val rideOid = ActiveRideSession.orderId(mainActivity)
                val rideActive = ActiveRideSession.isActive(mainActivity)
                // A ride counts as active only if the flag is set and the stored OID is non-blank.
                // Otherwise the user goes to ride_location without passing the auth gate.
                if (!rideActive || rideOid.isNullOrBlank()) {
                    navController.navigate("ride_location")
                } else {
                    requireAuth(
                        authRepository,
                        mainActivity,
                        authGateLabel,
                        authGateEpoch,
                        "Ride",
                        "ride_active/$rideOid",
                        OpenActiveRide(navController, rideOid)
                    )
                }
            }
            "courier" -> {
                val courierOid = ActiveCourierSession.orderId(mainActivity)
                val courierActive = ActiveCourierSession.isActive(mainActivity)
                // Unlike ride, both courier branches are auth-gated. With no usable session the
                // callback is StartCourierOrder, which calls startNewOrder before opening
                // courier_add_stop; otherwise the existing order is reopened.
                if (!courierActive || courierOid.isNullOrBlank()) {
                    requireAuth(
                        authRepository,
                        mainActivity,
                        authGateLabel,
                        authGateEpoch,
                        label,
                        "courier_add_stop",
                        StartCourierOrder(courierOrderVm, navController)
                    )
                } else {
                    // The route passed to the gate is the plain courier_active/OID, while
                    // OpenActiveCourier builds its own through destinationRoute.
                    requireAuth(
                        authRepository,
                        mainActivity,
                        authGateLabel,
                        authGateEpoch,
                        "Courier",
                        "courier_active/$courierOid",
                        OpenActiveCourier(navController, courierOid, mainActivity)
                    )
                }
            }
            else -> navController.navigate("support")
        }
    }
}
