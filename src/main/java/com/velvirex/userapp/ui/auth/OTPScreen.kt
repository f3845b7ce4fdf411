/*
 * Drives a one-time-code entry screen for three flows, chosen by `purpose`: "forgot_pin",
 * "bind_phone", and signup (any other value). Everything it shows comes from `OTPViewModel` flows
 * collected as Compose state, and each flow's latest value is recomputed into labels on every
 * recomposition. Effects keyed on purpose and channel start the view model for the chosen flow,
 * ask for SMS permissions, and register a local broadcast receiver while SMS delivery is expected.
 * Digits come only from the on-screen `VastKeypad`, not the system keyboard. A `Success` or
 * `ForgotVerified` state is handed back to the caller through the completion callbacks.
 */
package com.velvirex.userapp.ui.auth

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.ui.components.VastKeypad
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.primaryOrangeDark

@Composable
fun OTPScreen(
    purpose: String = "signup",
    signupRequest: SignupRequest? = null,
    bindPhone: String = "",
    forgotAccount: String = "",
    forgotChannel: String = "sms",
    forgotDestination: String = "",
    initialDebugOtp: String = "",
    onBackClick: () -> Unit,
    onVerificationComplete: () -> Unit,
    onForgotVerified: (String, String) -> Unit = { _, _ -> },
    onChangeNumber: () -> Unit = {},
    viewModel: OTPViewModel = viewModel()
) {
    // The `State` object is kept as well as the delegated `otp`, because the keypad handlers take
    // `otpState` itself rather than a string captured at composition time.
    val otpState = viewModel.otp.collectAsState()
    val otp by otpState
    val isEmailVerified by viewModel.isEmailVerified.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    val timerSeconds by viewModel.timerSeconds.collectAsState()
    val deliveryNote by viewModel.deliveryNote.collectAsState()
    val activeChannel by viewModel.activeChannel.collectAsState()
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The permission result callback is empty, so a grant or a denial changes nothing on this
    // screen directly.
    val smsPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    // Runs again whenever one of these inputs changes, so a new account, channel or request
    // re-initialises the view model. Any purpose other than the two named ones, including
    // "signup", falls through to `initForSignup`, which may receive a null request.
    LaunchedEffect(purpose, signupRequest, bindPhone, forgotAccount, forgotChannel, forgotDestination) {
        when (purpose) {
            "forgot_pin" -> viewModel.initForForgotPin(forgotAccount, forgotChannel, forgotDestination)
            "bind_phone" -> viewModel.initForBindPhone(bindPhone)
            else -> viewModel.initForSignup(signupRequest)
        }
    }
    // Keyed on `Unit`, so it runs once when the screen enters composition. It hides any open soft
    // keyboard because input comes from the custom keypad.
    LaunchedEffect(Unit) {
        keyboardController?.hide()
    }
    // Re-evaluated when the channel or email state changes. For example, in signup with
    // `isEmailVerified` true and `activeChannel` "sms", permission is needed; with "whatsapp" it
    // is not. In "forgot_pin", a requested channel of "sms" needs it even if the active channel
    // differs.
    LaunchedEffect(purpose, forgotChannel, isEmailVerified, activeChannel) {
        val needsSmsPermission = when (purpose) {
            "bind_phone" -> activeChannel == "sms"
            "forgot_pin" -> forgotChannel == "sms" || activeChannel == "sms"
            else -> isEmailVerified && activeChannel != "whatsapp"
        }
        if (needsSmsPermission) {
            // Only permissions not yet granted are kept, so the system dialog lists just the
            // missing ones.
            val needed = listOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS).filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            // With both permissions already granted the launcher is never called. If the user
            // denied them, a later key change such as switching back to SMS asks again.
            if (needed.isNotEmpty()) {
                smsPermissionLauncher.launch(needed.toTypedArray())
            }
        }
    }

    // Keyed on the state value, so each distinct state triggers at most one callback. Every other
    // state, such as Loading or Error, is ignored here.
    LaunchedEffect(uiState) {
        when (uiState) {
            is OTPUiState.Success -> onVerificationComplete()
            is OTPUiState.ForgotVerified -> {
                // An explicit cast is needed because a delegated property (`by collectAsState`)
                // cannot be smart-cast after the `is` check.
                val verified = uiState as OTPUiState.ForgotVerified
                onForgotVerified(verified.account, verified.otp)
            }
            else -> Unit
        }
    }
    
    // Uses the same conditions as the permission effect, with the "forgot_pin" operands reversed.
    // When a key changes, Compose disposes the previous result before running this block again, so
    // switching from SMS to WhatsApp removes the earlier receiver before deciding afresh.
    DisposableEffect(forgotChannel, purpose, isEmailVerified, activeChannel) {
        val needsSmsAutofill = when (purpose) {
            "bind_phone" -> activeChannel == "sms"
            "forgot_pin" -> activeChannel == "sms" || forgotChannel == "sms"
            else -> isEmailVerified && activeChannel != "whatsapp"
        }
        // When no SMS is expected, nothing is registered, and an empty disposer is still returned
        // because `DisposableEffect` must always yield one.
        if (!needsSmsAutofill) return@DisposableEffect onDispose { }

        val receiver = OtpSmsReceiver(viewModel)
        // Registered with `LocalBroadcastManager`, so only intents with this exact action string
        // sent through the app's own local manager reach the receiver, not system SMS broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            IntentFilter("com.velvirex.userapp.OTP_RECEIVED")
        )
        // The returned object is the effect's disposal result. It gets the same context and
        // receiver, and Compose invokes it on key change or when the screen leaves composition.
        OtpReceiverDisposable(context, receiver)
    }
    
    // The order of branches matters: the two named purposes are checked first, so
    // `isEmailVerified` only decides the title for signup or any other purpose.
    val header = when {
        purpose == "forgot_pin" -> "Verify OTP"
        purpose == "bind_phone" -> "Verify mobile number"
        !isEmailVerified -> "Email Verification"
        else -> "Phone Verification"
    }
    val targetHint = when {
        // A blank `bindPhone` falls back to the view model's `destinationLabel()`.
        purpose == "bind_phone" -> bindPhone.ifBlank { viewModel.destinationLabel() }
        purpose == "forgot_pin" -> when (forgotChannel) {
            "email" -> {
                // For email recovery, a blank destination falls back to `destinationLabel()`. Any
                // result without "@" is replaced by generic text, so "" or a masked value lacking
                // "@" shows "your registered email".
                val dest = forgotDestination.ifBlank { viewModel.destinationLabel() }
                if (dest.contains("@")) dest else "your registered email"
            }
            "whatsapp" -> "WhatsApp · $forgotAccount"
            else -> "SMS · $forgotAccount"
        }
        // Before email verification the hint is the signup email, afterwards the phone. A null
        // request gives an empty hint.
        !isEmailVerified -> signupRequest?.email ?: ""
        else -> signupRequest?.phone ?: ""
    }
    val stepText = when (purpose) {
        "forgot_pin" -> "Secure PIN recovery"
        "bind_phone" -> "Link your mobile number"
        else -> "Step ${viewModel.currentStepNumber()} of ${viewModel.totalSteps()}"
    }
    // First match wins. "forgot_pin" by email and unverified "signup" show "Email" whatever
    // `activeChannel` says. This check compares "whatsapp" case-insensitively, unlike the other
    // channel checks in this screen. For example, "forgot_pin" with `forgotChannel` "sms" and
    // `activeChannel` "WhatsApp" gives "WhatsApp".
    val channelLabel = when {
        purpose == "forgot_pin" && forgotChannel == "email" -> "Email"
        purpose == "signup" && !isEmailVerified -> "Email"
        activeChannel.equals("whatsapp", ignoreCase = true) -> "WhatsApp"
        else -> "SMS"
    }
    // Channel switching and "Change Number" appear only when a phone channel is in play: always
    // for "bind_phone", for "forgot_pin" unless recovering by email, and for signup only after the
    // email step.
    val showChannelHelp = purpose == "bind_phone" ||
        (purpose == "forgot_pin" && forgotChannel != "email") ||
        (purpose == "signup" && isEmailVerified)
    val isLoading = uiState is OTPUiState.Loading

    // A non-blank delivery note from the view model replaces the default sentence. With
    // `channelLabel` "WhatsApp" the default reads "...sent to your whatsapp.".
    val statusText = deliveryNote.ifBlank {
        "A verification code has been sent to your ${channelLabel.lowercase()}."
    }

    val view = LocalView.current
    // Skipped in layout preview, where there is no real window to change.
    if (!view.isInEditMode) {
        // `SideEffect` runs after every successful recomposition, so the status bar colour is
        // reapplied each time. It is set to the header orange with light icons
        // (`isAppearanceLightStatusBars` false).
        SideEffect {
            // If the view's context is not an `Activity` the cast yields null and the bar is left
            // unchanged.
            val window = (view.context as? Activity)?.window
            if (window != null) {
                window.statusBarColor = primaryOrange.toArgb()
                WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
            }
        }
    }

    // Content insets are zeroed, so the header applies `statusBarsPadding` and the bottom bar
    // applies `navigationBarsPadding` themselves, letting the orange gradient extend under the
    // status bar.
    Scaffold(
        containerColor = Color.White,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFAFAFA))
                    .navigationBarsPadding()
            ) {
                // A thin bar above the keypad while the view model reports Loading. It appears
                // together with the spinner in the body.
                if (isLoading) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = primaryOrange,
                        trackColor = Color(0xFFFFE4D9)
                    )
                }
                // Each handler receives `isLoading` from this composition and the live `otpState`.
                // They are rebuilt on every recomposition, so a change in loading state reaches
                // the keypad on the next frame.
                VastKeypad(
                    onDigitClick = OtpDigitAppender(keyboardController, isLoading, viewModel, otpState),
                    onDeleteClick = OtpDeleteLastDigit(isLoading, viewModel, otpState),
                    onSubmitClick = OtpSubmitIfComplete(isLoading, viewModel, otpState)
                )
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).background(Color.White)
        ) {
            // Gradient header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(listOf(primaryOrange, primaryOrangeDark)),
                        RoundedCornerShape(bottomStart = 32.dp, bottomEnd = 32.dp)
                    )
            ) {
                // Needed here because the scaffold's insets were zeroed; without it the back
                // button would sit under the status bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                ) {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
                    Column(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 2.dp, end = 16.dp, bottom = 22.dp)) {
                        Text(header, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.3).sp)
                        Spacer(Modifier.height(6.dp))
                        Text(stepText, color = Color.White.copy(alpha = 0.92f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            // Body content
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 22.dp).padding(top = 22.dp, bottom = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(8.dp, RoundedCornerShape(18.dp), spotColor = Color(0x33F95C00))
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color.White)
                        .border(1.dp, Color(0xFFFFE4D9), RoundedCornerShape(18.dp))
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color(0xFFFFF1EB)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.MarkEmailRead,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = primaryOrange
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Code sent via $channelLabel",
                            color = Color(0xFF111827),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            statusText,
                            color = Color(0xFF6B7280),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(top = 2.dp)
                        )
                        Text(
                            targetHint,
                            color = primaryOrange,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
                Spacer(Modifier.height(28.dp))
                Text("Enter verification code", color = Color(0xFF0F172A), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                // The text assumes six digits, matching the fixed number of boxes below.
                Text("Type the 6-digit code from your $channelLabel", color = Color(0xFF6B7280), fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center, modifier = Modifier.padding(start = 0.dp, top = 6.dp, end=0.dp, bottom = 20.dp))

                // 6-box OTP row
                Box(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Always draws six boxes whatever the code's length. For example, with
                        // `otp` "123", boxes 0 to 2 show digits, box 3 is current and shows "|",
                        // and boxes 4 and 5 are blank.
                        repeat(6) { index ->
                            val char = if (index < otp.length) otp[index].toString() else ""
                            // The `otp.length < 6` check means a full code marks no box as
                            // current. A code longer than six characters would show only its first
                            // six.
                            val isCurrent = index == otp.length && otp.length < 6
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(66.dp)
                                    .shadow(if (isCurrent) 10.dp else 3.dp, RoundedCornerShape(16.dp), spotColor = if (isCurrent) Color(0x55F95C00) else Color(0x22000000))
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(if (isCurrent) Color(0xFFFFF1EB) else Color.White)
                                    .border(if (isCurrent || char.isNotEmpty()) 2.5.dp else 1.5.dp, if (isCurrent) primaryOrange else if (char.isNotEmpty()) Color(0xFFE07A4F) else Color(0xFFD1D5DB), RoundedCornerShape(16.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // An empty current box shows an orange "|" caret, and a filled box
                                // shows its digit in dark text.
                                Text(
                                    text = char.ifEmpty { if (isCurrent) "|" else "" },
                                    color = if (char.isEmpty()) primaryOrange else Color(0xFF0F172A),
                                    fontSize = 28.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(20.dp))
                // While counting down, the seconds are zero-padded to two digits: 45 gives "00:45"
                // and 7 gives "00:07". The resend link replaces this text only once the timer
                // reaches zero.
                if (timerSeconds > 0) {
                    Text("Resend code in 00:${String.format("%02d", timerSeconds)}", color = Color(0xFF374151), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                } else {
                    // Resend is offered only when the timer has run out and no request is in
                    // progress.
                    Text(
                        "Resend Code",
                        color = primaryOrange,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.clickable(enabled = !isLoading, onClick = OtpResendAction(viewModel))
                    )
                }
                if (showChannelHelp) {
                    Spacer(Modifier.height(16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only the channel that is not active is offered. If `activeChannel` is
                        // neither "sms" nor "whatsapp", both links appear.
                        if (activeChannel != "whatsapp") {
                            Text(
                                "Try WhatsApp",
                                color = primaryOrange,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .clickable(enabled = !isLoading, onClick = OtpSwitchToWhatsApp(viewModel))
                                    .padding(4.dp)
                            )
                        }
                        if (activeChannel != "sms") {
                            Text(
                                "Try SMS",
                                color = primaryOrange,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .clickable(enabled = !isLoading, onClick = OtpSwitchToSms(viewModel))
                                    .padding(4.dp)
                            )
                        }
                        // "Change Number" is disabled during loading like the other links and
                        // hands control straight to the caller's `onChangeNumber`.
                        Text(
                            "Change Number",
                            color = Color(0xFF374151),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .clickable(enabled = !isLoading, onClick = onChangeNumber)
                                .padding(4.dp)
                        )
                    }
                }
                // The message is read with an explicit cast for the same delegated-property reason
                // as the `ForgotVerified` branch above.
                if (uiState is OTPUiState.Error) {
                    Text(
                        (uiState as OTPUiState.Error).message,
                        color = Color(0xFFDC2626),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(top = 14.dp)
                    )
                }
                // The spinner and the keypad's linear bar both key off `isLoading`, so they show
                // and hide together.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(top = 16.dp).size(28.dp),
                        color = primaryOrange,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }
}
