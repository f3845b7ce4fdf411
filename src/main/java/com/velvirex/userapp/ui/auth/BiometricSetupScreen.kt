/*
 * Shows a screen that offers to turn on biometric login, or only lets the user continue when
 * biometrics can't be used. Availability is checked once when the screen is composed, and that one
 * flag decides the body text, whether the enable button appears and the skip button's label.
 * Enabling goes through enableBiometrics, which finds the hosting FragmentActivity and runs the
 * helper's prompt. The repository flag is written true only from the prompt's success callback
 * before onEnabled runs, and skipping writes false before onSkipClick. Prompt failures land in a
 * shared error state that the screen shows in red.
 */
package com.velvirex.userapp.ui.auth

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary
import com.velvirex.userapp.utils.findActivity

@Composable
fun BiometricSetupScreen(
    onEnabled: () -> Unit,
    onSkipClick: () -> Unit
) {
    val view = LocalView.current
    val context = LocalContext.current
    // These remembered values have no keys, so they are computed once while the screen stays in
    // composition and are not re-checked if the device's biometric setup changes meanwhile.
    val canUse = remember { BiometricHelper.canAuthenticate(context) }
    val availabilityMessage = remember { BiometricHelper.availabilityMessage(context) }
    // Starts with the availability message when biometrics can't be used, but the red error text
    // needs canUse, so in that case the message appears only through the body text.
    val biometricError = remember { mutableStateOf<String?>(if (canUse) null else availabilityMessage) }
    val appRepository = remember { AuthRepository(context.applicationContext) }

    // Edit mode is true in layout previews, where there is no real window to change.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the white status bar and dark
        // icons are applied again each time.
        SideEffect {
            val window = view.context.findActivity()?.window
            if (window != null) {
                window.statusBarColor = Color.White.toArgb()
                WindowCompat.getInsetsController(window, view)
                    .isAppearanceLightStatusBars = true
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Make your account\neven faster",
            color = TextPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 36.sp
        )

        Spacer(modifier = Modifier.height(48.dp))

        Surface(
            shape = CircleShape,
            color = Color(0xFFFFF1EB),
            modifier = Modifier.size(120.dp)
        ) {
        }

        Spacer(modifier = Modifier.height(48.dp))

        // The fallback sentence is used only when biometrics are unavailable and the helper
        // returned no message.
        Text(
            text = if (canUse) "Use biometrics for quick\nsecure access." else availabilityMessage ?: "Biometrics are not available on this device.",
            color = TextSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )

        // Appears only after a prompt error sets a message, because the state starts null whenever
        // canUse is true.
        if (biometricError.value != null && canUse) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = biometricError.value!!,
                color = Color.Red,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }

        Spacer(modifier = Modifier.height(64.dp))

        if (canUse) {
            VastButton(
                text = "Enable Biometrics",
                onClick = {
                    enableBiometrics(
                        context = context,
                        canUse = canUse,
                        availabilityMessage = availabilityMessage,
                        biometricError = biometricError,
                        appRepository = appRepository,
                        onEnabled = onEnabled
                    )
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Writes false even if biometrics were enabled before, so skipping always leaves the
        // stored preference off.
        TextButton(
            onClick = {
                appRepository.setBiometricEnabled(false)
                onSkipClick()
            }
        ) {
            Text(
                text = if (canUse) "Maybe Later" else "Continue",
                color = TextSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Checks its cases in order, so an unavailable device is reported before a missing activity, and
 * only when both pass is the prompt shown. No branch calls onEnabled directly, so the flag is
 * stored and navigation happens only from the success callback.
 */
private fun enableBiometrics(
    context: Context,
    canUse: Boolean,
    availabilityMessage: String?,
    biometricError: androidx.compose.runtime.MutableState<String?>,
    appRepository: AuthRepository,
    onEnabled: () -> Unit
) {
    val activity = findFragmentActivity(context)

    when {
        !canUse -> {
            biometricError.value = availabilityMessage ?: "Biometric is not available on this device"
        }
        activity == null -> {
            // Error text set here shows under the body text, since the screen offers this button
            // only when canUse is true.
            biometricError.value = "Unable to open biometric prompt"
        }
        else -> {
            BiometricHelper.authenticate(
                activity = activity,
                title = "Enable biometrics",
                subtitle = "Confirm fingerprint or face to turn on quick login",
                onSuccess = {
                    appRepository.setBiometricEnabled(true)
                    onEnabled()
                },
                onError = { message ->
                    biometricError.value = message
                }
            )
        }
    }
}

/**
 * Returns null for a context such as the application context, whose wrapper chain holds no
 * FragmentActivity.
 */
private fun findFragmentActivity(context: Context): FragmentActivity? {
    var current: Context? = context
    // Each step unwraps one layer through baseContext, and the loop ends once the context is not a
    // ContextWrapper.
    while (current is ContextWrapper) {
        if (current is FragmentActivity) return current
        current = current.baseContext
    }
    return null
}
