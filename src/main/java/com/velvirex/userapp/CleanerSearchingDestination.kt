package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerSearchingScreen

private class CleanerSearchingDestination(
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -3259553,
                changed,
                -1,
                "com.velvirex.userapp.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:2669)"
            )
        }
        // A missing argument falls back to an empty string rather than null.
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        val vm = rememberHomeServiceVm("technician", composer, 6)
        CleanerSearchingScreen(
            orderId = orderId,
            vm = vm,
            onBack = { navController.popBackStack() },
            onRiderMatched = { order ->
                vm.matchedOrder = order
                val matchedId = order.orderId ?: orderId
                navController.navigate("technician_active/$matchedId") {
                    // Pops by the original search id, not matchedId, because that route is the one
                    // on the stack. Inclusive means back from the active screen skips searching.
                    popUpTo("technician_searching/$orderId") { inclusive = true }
                }
            },
            `$composer` = composer,
            `$changed` = 64
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
