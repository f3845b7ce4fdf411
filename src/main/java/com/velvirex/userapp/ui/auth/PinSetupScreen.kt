/*
 * Two-pass PIN creation screen on top of PinSetupViewModel. Three local states drive it: pin (the
 * digits being typed), firstPin (the accepted first entry) and mismatch. Digits come from
 * VastKeypad, and the fifth digit submits on its own. The first submit stores the entry and clears
 * the field. The second either hands the matching PIN to submitPin or resets to the first step
 * with an error. The view model's state then takes over: Loading blocks input and shows progress,
 * Success calls onPinComplete, and Error shows its message.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.VastKeypad
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Chooses the 5-digit PIN: typed once, then again to confirm. A pending sign-up is completed with
 * it (users/signup); a signed-in user without a PIN gets it set (users/pin/set).
 */
@Composable
fun PinSetupScreen(
    onPinComplete: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val viewModel: PinSetupViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    // The digits of the current pass; the keypad keeps it at five or fewer.
    var pin by remember { mutableStateOf("") }
    // Null during the first pass. Once set, the screen switches to confirm mode.
    var firstPin by remember { mutableStateOf<String?>(null) }
    // Set only by a failed confirmation, and cleared again by the next typed digit.
    var mismatch by remember { mutableStateOf(false) }
    // Recomputed on every recomposition, so keypad handlers and submit always see the current
    // loading flag.
    val isLoading = uiState is PinSetupUiState.Loading

    // Keyed on uiState, so onPinComplete runs once when the state becomes Success.
    LaunchedEffect(uiState) {
        if (uiState is PinSetupUiState.Success) onPinComplete()
    }

    // Returns early unless exactly five digits are present and nothing is saving. Example: "12345"
    // then "12345" calls submitPin("12345"). "12345" then "12354" sets mismatch and clears both
    // entries, so the user starts over from the first pass.
    fun submit() {
        if (isLoading || pin.length != 5) return
        val first = firstPin
        if (first == null) {
            firstPin = pin
            pin = ""
        } else if (first == pin) {
            viewModel.submitPin(pin)
        } else {
            // Start over from the first entry.
            mismatch = true
            firstPin = null
            pin = ""
        }
    }

    // The local mismatch message takes priority over a server error while both apply.
    val errorText = when {
        mismatch -> "PINs do not match"
        uiState is PinSetupUiState.Error -> (uiState as PinSetupUiState.Error).message
        else -> null
    }

    Scaffold(
        modifier = modifier,
        topBar = { VelvirexTopBar(title = "Set PIN", onBackClick = onBackClick) },
        containerColor = Color.White,
        bottomBar = {
            Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
                if (isLoading) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = primaryOrange,
                        trackColor = Color(0xFFFFE4D9)
                    )
                }
                // The submit key calls submit(), which does nothing until five digits are typed.
                VastKeypad(
                    onDigitClick = { digit ->
                        if (!isLoading && pin.length < 5) {
                            pin += digit
                            mismatch = false
                            // Auto-submits on the fifth digit, so the user does not need to press
                            // submit.
                            if (pin.length == 5) submit()
                        }
                    },
                    onDeleteClick = { if (!isLoading && pin.isNotEmpty()) pin = pin.dropLast(1) },
                    onSubmitClick = { submit() }
                )
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))
            // The heading and subtitle switch on firstPin, telling the user which pass they are
            // in.
            Text(
                text = if (firstPin == null) "Create your 5-digit PIN" else "Confirm your PIN",
                color = Color(0xFF111827),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = if (firstPin == null) "You will use it to sign in and to approve payments" else "Enter the same PIN again",
                color = Color(0xFF6B7280),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(32.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Box index i shows a dot when pin.length > i. With pin "123", boxes 0 to 2 are
                // filled and boxes 3 and 4 stay empty.
                repeat(5) { index ->
                    val filled = pin.length > index
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .border(1.5.dp, if (filled) primaryOrange else Color(0xFFD1D5DB), RoundedCornerShape(10.dp))
                            .background(Color.White, RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (filled) {
                            Box(Modifier.size(12.dp).clip(CircleShape).background(Color(0xFF111827)))
                        }
                    }
                }
            }
            errorText?.let {
                Spacer(Modifier.height(16.dp))
                Text(it, color = Color.Red, fontSize = 13.sp, textAlign = TextAlign.Center)
            }
            // Shown along with the bottom progress bar while submitPin is running.
            if (isLoading) {
                Spacer(Modifier.height(12.dp))
                Text("Saving...", color = Color(0xFF6B7280), fontSize = 13.sp)
            }
        }
    }
}
