/*
 * Shows a scrolling settings screen that reports whether location, notifications and biometrics
 * are available, plus device trust signals. The device ID and the root and emulator flags are
 * computed once and kept across recompositions, while each card's On/Off state is read again on
 * every recomposition. Tapping a card either asks for the missing permission through
 * BackgroundCommsHelper, runs a biometric prompt, or opens the app's system settings. Those tap
 * actions need the context to be a FragmentActivity; without one, only the location card still
 * responds.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.velvirex.userapp.security.DeviceSecurityReporter
import com.velvirex.userapp.ui.auth.BiometricHelper
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.utils.BackgroundCommsHelper

@Composable
fun SecurityPrivacyScreen(
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    // remember has no keys, so the ID lookup and both device checks run once while this screen
    // stays in composition and are not repeated on later recompositions.
    val deviceId = remember { DeviceSecurityReporter.getOrCreateDeviceId(context) }
    val rooted = remember { DeviceSecurityReporter.isRooted() }
    val emulator = remember { DeviceSecurityReporter.isEmulator() }

    // Keeps the system status bar the same colour as the page background, with dark icons so they
    // stay visible against it.
    MatchPageStatusBar(settingsPageBg, darkIcons = true)

    Scaffold(
        containerColor = settingsPageBg,
        topBar = {
            VelvirexTopBar(
                title = "Security & Privacy",
                onBackClick = onBackClick,
                backgroundColor = settingsPageBg,
                contentColor = settingsInk
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .background(settingsPageBg)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Safe cast that yields null when the hosting context is not a FragmentActivity. In
            // that case the notification and biometric taps do nothing, while the location tap
            // falls back to opening app settings.
            val activity = context as? FragmentActivity
            // The enabled value is read straight from the permission check on each recomposition
            // rather than remembered, so it reflects the current grant whenever the screen
            // redraws.
            PrivacyCard(
                title = "Location",
                detail = "Used for delivery address, ride maps, and device trust scoring.",
                enabled = ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED,
                onClick = {
                    activity?.let {
                        // While fine location is missing, the tap asks for permissions in-app.
                        // Once it is granted, the tap goes to app settings, where the user can
                        // change the grant.
                        if (!BackgroundCommsHelper.hasFineLocation(it)) {
                            BackgroundCommsHelper.requestBackgroundPermissions(it)
                        } else {
                            openAppSettings(context)
                        }
                    } ?: openAppSettings(context)
                }
            )
            PrivacyCard(
                title = "Notifications",
                detail = "Order updates, OTP codes, and security alerts.",
                enabled = BackgroundCommsHelper.notificationsEnabled(context),
                onClick = {
                    activity?.let {
                        // The same split as location: request while notifications are off,
                        // otherwise hand off to app settings.
                        if (!BackgroundCommsHelper.notificationsEnabled(it)) {
                            BackgroundCommsHelper.requestBackgroundPermissions(it)
                        } else {
                            openAppSettings(it)
                        }
                    }
                }
            )
            PrivacyCard(
                title = "Biometric unlock",
                detail = "Optional fingerprint/face unlock for faster login on trusted devices.",
                enabled = BiometricHelper.canAuthenticate(context),
                onClick = {
                    activity?.let {
                        // When biometrics can be used, the tap only shows a prompt. Both callbacks
                        // are empty, so success or failure changes no state on this screen. When
                        // they can't be used, the tap opens app settings instead.
                        if (BiometricHelper.canAuthenticate(it)) {
                            BiometricHelper.authenticate(
                                activity = it,
                                title = "Verify your identity",
                                subtitle = "Confirm biometrics to secure your account",
                                onSuccess = { },
                                onError = { }
                            )
                        } else {
                            openAppSettings(it)
                        }
                    }
                }
            )
            // A read-only card with no click handler that shows the stored device ID and the two
            // remembered device flags.
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("Device ID", fontWeight = FontWeight.Bold, color = Color(0xFF1F2937))
                    Text(deviceId, color = Color(0xFF6B7280), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // A flag of true renders as a red chip, e.g. rooted = true gives "Root:
                        // detected", while false gives a green "Root: clear".
                        StatusChip("Root", rooted)
                        StatusChip("Emulator", emulator)
                    }
                }
            }
            Text(
                text = "Sample Company uses device signals to protect your wallet and detect fraud. New devices require OTP verification before they become trusted.",
                color = Color(0xFF9CA3AF),
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * Draws one tappable setting row. The whole card is the click target, and the trailing label reads
 * "On" in green when enabled is true and "Off" in red otherwise. onClick defaults to a no-op, so a
 * card without a handler still renders but ignores taps.
 */
@Composable
private fun PrivacyCard(
    title: String,
    detail: String,
    enabled: Boolean,
    onClick: () -> Unit = {}
) {
    Card(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the title and detail all the width left over after the status
            // label. Long detail text therefore wraps instead of pushing the On/Off label off the
            // card.
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold, color = Color(0xFF1F2937))
                Text(detail, color = Color(0xFF6B7280), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
            }
            Text(
                text = if (enabled) "On" else "Off",
                color = if (enabled) Color(0xFF22C55E) else Color(0xFFEF4444),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws a small label pill whose colours and wording both depend on flagged: a red background and
 * text with "detected" when true, and a green background and text with "clear" when false.
 */
@Composable
private fun StatusChip(label: String, flagged: Boolean) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = if (flagged) Color(0xFFFEE2E2) else Color(0xFFDCFCE7)
    ) {
        Text(
            text = "$label: ${if (flagged) "detected" else "clear"}",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            fontSize = 11.sp,
            color = if (flagged) Color(0xFFB91C1C) else Color(0xFF166534)
        )
    }
}
