package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.operatorFromPrefix

/** Opens [route] behind the sign-in gate, labelled "Bill Pay". */
internal fun authGatedNavigation(
    navController: NavHostController,
    authRepository: AuthRepository,
    activity: MainActivity,
    authGateLabel: MutableState<String?>,
    authGateEpoch: MutableState<Int>,
): (String) -> Unit = { route ->
    requireAuth(authRepository, activity, authGateLabel, authGateEpoch, "Bill Pay", route) {
        navController.navigate(route)
    }
}

/** Mobile top-up from the bill-pay Mobile tab: (number, operator, amount). */
internal fun mobilePaymentAction(
    activity: MainActivity,
    navController: NavHostController,
    authRepository: AuthRepository,
    authGateLabel: MutableState<String?>,
    authGateEpoch: MutableState<Int>,
): (String, String, String) -> Unit = { num, op, amt ->
    rechargeToStatus(activity, navController, authRepository, authGateLabel, authGateEpoch, "Recharge", "mobile", num, op, amt)
}

/** Internet pack top-up from the bill-pay Internet tab: (number, operator, amount). */
internal fun internetPaymentAction(
    activity: MainActivity,
    navController: NavHostController,
    authRepository: AuthRepository,
    authGateLabel: MutableState<String?>,
    authGateEpoch: MutableState<Int>,
): (String, String, String) -> Unit = { num, op, amt ->
    rechargeToStatus(activity, navController, authRepository, authGateLabel, authGateEpoch, "Internet", "internet", num, op, amt)
}

/**
 * Same rules as the mobile_recharge screen: digits only, an 11-digit number starting "01", at
 * least ৳10, and an operator (the number's prefix wins over the picked one). Valid input opens
 * payment_status behind the sign-in gate; invalid input shows why.
 */
private fun rechargeToStatus(
    activity: MainActivity,
    navController: NavHostController,
    authRepository: AuthRepository,
    authGateLabel: MutableState<String?>,
    authGateEpoch: MutableState<Int>,
    label: String,
    tab: String,
    num: String,
    op: String,
    amt: String,
) {
    val cleanNum = num.filter { it.isDigit() }
    val cleanAmt = amt.filter { it.isDigit() }.toIntOrNull() ?: 0
    val finalOp = operatorFromPrefix(cleanNum) ?: op.trim()
    val ready = cleanNum.length == 11 && cleanNum.startsWith("01") && cleanAmt >= 10 && finalOp.isNotBlank()
    val route = if (ready) "payment_status/$cleanAmt/$finalOp/$cleanNum" else "bill_pay?tab=$tab"
    requireAuth(authRepository, activity, authGateLabel, authGateEpoch, label, route,
        PaymentSubmitAction(ready, cleanNum, cleanAmt, finalOp, activity, navController))
}

/** Back to Home, keeping Home and clearing what is above it. */
internal fun NavHostController.backToHome() = NavigateToHome(this)()
