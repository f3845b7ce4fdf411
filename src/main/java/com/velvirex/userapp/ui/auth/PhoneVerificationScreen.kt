/*
 * Shows a phone-number entry screen that pre-fills its field from a Google phone hint, lets the
 * user edit it, and asks PhoneVerificationViewModel to send an OTP. The view model's uiState flow
 * drives the screen. A LaunchedEffect turns OtpSent or Success into the navigation callbacks,
 * while Loading and Error change the button label, whether it is enabled, and an error line. Input
 * is cleaned the same way when the field is first filled and on every edit, so it holds only
 * digits and plus signs, at most 15 characters.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VastButton

@Composable
fun PhoneVerificationScreen(
    onVerified: () -> Unit,
    onOtpSent: (String) -> Unit,
    model: PhoneVerificationViewModel = viewModel()
) {
    val context = LocalContext.current
    // remember fetches the hint once while this composable stays in the composition, and orEmpty
    // turns a null hint into an empty string so the filter and isNotBlank checks below need no
    // null handling.
    val googleHint = remember {
        AuthRepository(context.applicationContext).getGooglePhoneHint().orEmpty()
    }
    // Keeps only digits and '+', then cuts the result to 15 characters; for example a hint of "+1
    // (555) 010-9999" becomes "+15550109999".
    var phone by remember { mutableStateOf(googleHint.filter { it.isDigit() || it == '+' }.take(15)) }
    val state by model.uiState.collectAsState()

    // Keyed on state, so the effect restarts once for each new state value; Loading, Error and any
    // other state fall through to the else branch and trigger no navigation.
    LaunchedEffect(state) {
        when (val current = state) {
            is PhoneVerifyUiState.OtpSent -> onOtpSent(current.phone)
            is PhoneVerifyUiState.Success -> onVerified()
            else -> Unit
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFFF6F6), Color.White))),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(48.dp))
            Text(
                text = "Secure Your Vast Global Account",
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF111827)
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "To keep your account secure, verify your mobile number. Social login will never show a generated phone number here.",
                color = Color(0xFF6B7280),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            Spacer(Modifier.height(32.dp))
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it.filter { c -> c.isDigit() || c == '+' }.take(15) },
                label = { Text("Mobile number") },
                placeholder = { Text("+244923456789") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                modifier = Modifier.fillMaxWidth()
            )
            // The notice appears only when a non-blank hint was found, and reminds the user that
            // the suggested number is not yet verified.
            if (googleHint.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Suggested from Google as a hint only. This number is not verified until you complete Vast OTP.",
                    color = Color(0xFF92400E),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.height(20.dp))
            // The button is disabled while Loading and until the field holds at least 10
            // characters; '+' counts toward that length, so "+123456789" (nine digits) already
            // enables it.
            VastButton(
                text = if (state is PhoneVerifyUiState.Loading) "Sending…" else "Send OTP",
                onClick = { model.sendOtp(phone) },
                modifier = Modifier.fillMaxWidth(),
                enabled = state !is PhoneVerifyUiState.Loading && phone.length >= 10
            )
            // state is a delegated property and cannot be smart-cast, which is why the message is
            // read through an explicit cast to Error.
            if (state is PhoneVerifyUiState.Error) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = (state as PhoneVerifyUiState.Error).message,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
