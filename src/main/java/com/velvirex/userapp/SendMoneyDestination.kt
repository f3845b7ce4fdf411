/*
 * Composable adapter for the send-money route. It reads the page type and a decoded prefill value,
 * watches this entry's saved state for a picked contact, and renders SendMoneyScreen. Back,
 * contact-picking and confirm actions go to small callback objects that wrap the
 * NavHostController; the confirm one also gets the type and Context.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.SendMoneyScreen
import com.velvirex.userapp.utils.NavSafe

/**
 * Thin destination adapter for the send-money route.
 * Handles navigation, passes data down.
 */
@Composable
fun SendMoneyDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // Only a missing argument defaults to "payment"; an empty string passes through unchanged, and
    // unlike prefill it is not decoded.
    val type = backStackEntry.arguments?.getString("type") ?: "payment"
    val prefill = NavSafe.decode(backStackEntry.arguments?.getString("prefill"))
    val ctx = LocalContext.current

    val savedHandle = backStackEntry.savedStateHandle
    // Both keys are collected as StateFlows so the screen recomposes when a value is later stored
    // under them; null means no contact yet.
    val pickedContactPhoneState = savedHandle.getStateFlow<String?>("picked_contact_phone", null).collectAsState()
    val pickedContactNameState = savedHandle.getStateFlow<String?>("picked_contact_name", null).collectAsState()
    val pickedContactPhone = pickedContactPhoneState.value
    val pickedContactName = pickedContactNameState.value

    // Keyed on the phone, so the effect restarts whenever a different picked phone arrives.
    LaunchedEffect(pickedContactPhone) {
        with(SendMoneyContactEffectAlt(pickedContactPhone, backStackEntry)) { invoke() }
    }

    SendMoneyScreen(
        pageType = type,
        prefillPhone = prefill,
        pickedContactPhone = pickedContactPhone,
        pickedContactName = pickedContactName,
        onBackClick = SendMoneyPopBackAlt(navController)::invoke,
        onPickContact = SendMoneyContactsPickAlt(navController)::invoke,
        onNavigateConfirm = SendMoneyConfirmAlt(navController, type, ctx)::invoke
    )
}
