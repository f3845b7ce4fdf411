/*
 * Handles a picked shop by calling requireAuth with the label "Hishab" and that shop's detail
 * route. Its completion block navigates to the same route.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.db.HishabShop

internal class ShopSelected(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : (HishabShop) -> Unit {
    override fun invoke(shop: HishabShop) {
        requireAuth(
            authRepository,
            activity,
            authGateLabel,
            authGateEpoch,
            "Hishab",
            "hishab_detail/${shop.id}",
        ) {
            // Builds the same route string that was handed to requireAuth above, so both point at
            // one shop's detail screen.
            navController.navigate("hishab_detail/${shop.id}")
        }
    }
}
