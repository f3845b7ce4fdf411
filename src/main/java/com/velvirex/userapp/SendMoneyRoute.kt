/*
 * Hosts the send money screen for one back stack entry. It reads the page type argument and
 * watches the picked contact phone and name in the entry's saved state. It passes these values,
 * with back, pick and confirm callbacks, to SendMoneyScreen.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlinx.coroutines.delay

import com.velvirex.userapp.ui.home.SendMoneyScreen
import com.velvirex.userapp.utils.NavSafe

@Composable
fun AnimatedContentScope.SendMoneyRoute(navController: NavHostController, back: NavBackStackEntry) {
    // A missing arguments bundle or type argument falls back to "send", and the same value feeds
    // both the screen and the confirm route.
    val type = back.arguments?.getString("type") ?: "send"
    val context = LocalContext.current
    val pickedPhone by back.savedStateHandle.getStateFlow<String?>("picked_contact_phone", null).collectAsState()
    val pickedName by back.savedStateHandle.getStateFlow<String?>("picked_contact_name", null).collectAsState()
    // Compose restarts this effect each time the phone changes and cancels any pending run. For a
    // null or blank phone it does nothing. Otherwise it removes both keys after 250 ms.
    LaunchedEffect(pickedPhone) {
        if (!pickedPhone.isNullOrBlank()) {
            delay(250)
            back.savedStateHandle.remove<String>("picked_contact_phone")
            back.savedStateHandle.remove<String>("picked_contact_name")
        }
    }
    SendMoneyScreen(
        pageType = type,
        pickedContactPhone = pickedPhone,
        pickedContactName = pickedName,
        onBackClick = {
            navController.popBackStack()
        },
        onPickContact = {
            navController.navigate("contacts_pick")
        },
        onNavigateConfirm = { amount, phone, name ->
            NavSafe.safeNavigate(navController, NavSafe.confirmRoute(amount, phone, name, type), context)
        }
    )
}
