/*
 * Three Compose screens cover PIN recovery and wallet PIN entry, and each screen reports its
 * outcome through callbacks rather than navigating itself. ForgotPasswordScreen reads its fields
 * and request state from ForgotPinViewModel flows, lets the user pick a delivery channel, and
 * passes the CodeSent details up before calling consumeSuccess. ResetPasswordScreen receives the
 * account and OTP from that step and passes both, with the new PIN, to ResetPinViewModel.resetPin.
 * WalletPinScreen keeps its own remembered state and fills a five-digit PIN from an on-screen
 * keypad. It submits the PIN on its own at five digits: in authorize mode it hands the PIN to the
 * caller, and otherwise it checks it through AuthRepository, with an optional fingerprint path
 * that replays the stored PIN.
 */
package com.velvirex.userapp.ui.auth

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.primaryOrange
import kotlinx.coroutines.launch
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Stateless apart from the view model: every field value and the request state come from
 * ForgotPinViewModel, and success leaves the screen only through onCodeSent.
 */
@Composable
fun ForgotPasswordScreen(
    initialAccount: String = "",
    onBackClick: () -> Unit,
    onCodeSent: (account: String, channel: String, destination: String) -> Unit,
    viewModel: ForgotPinViewModel = viewModel()
) {
    // Each flow is collected as Compose state, so any change in the view model recomposes the
    // screen.
    val account by viewModel.account.collectAsState()
    val email by viewModel.email.collectAsState()
    val channel by viewModel.channel.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    // Only the exact string "email" selects the email layout; "whatsapp", "sms" or any other value
    // shows the account-number layout.
    val useEmail = channel == "email"

    // Keyed on initialAccount, so this runs on first composition and again whenever the argument
    // changes; a blank value leaves whatever account the view model already holds.
    LaunchedEffect(initialAccount) {
        if (initialAccount.isNotBlank()) {
            viewModel.onAccountChange(initialAccount)
        }
    }

    // Keyed on the state object, so it fires each time uiState changes and also whenever the
    // screen re-enters composition while the state still reads CodeSent. consumeSuccess is called
    // after the callback for that reason.
    LaunchedEffect(uiState) {
        // A local copy is needed because a delegated property cannot be smart-cast to CodeSent.
        val state = uiState
        if (state is ForgotPinUiState.CodeSent) {
            onCodeSent(state.account, state.channel, state.destination)
            viewModel.consumeSuccess()
        }
    }

    Scaffold(
        topBar = { VelvirexTopBar(title = "Forgot PIN", onBackClick = onBackClick) },
        containerColor = Color.White
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = if (useEmail) {
                    "Enter the email linked to your account. We'll send the OTP there."
                } else {
                    "Enter your account number and choose how you want to receive the OTP."
                },
                color = Color(0xFF6B7280),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = "Send OTP via",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF1F2937),
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))

            // The three chips split the row equally, each with weight 1f.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The lowercase keys passed here are the same strings compared against channel
                // throughout this screen; a different spelling would leave every chip unselected.
                ChannelChip(
                    label = "Email",
                    icon = Icons.Default.Email,
                    selected = channel == "email",
                    onClick = { viewModel.onChannelChange("email") },
                    modifier = Modifier.weight(1f)
                )
                ChannelChip(
                    label = "WhatsApp",
                    icon = Icons.Default.Phone,
                    selected = channel == "whatsapp",
                    onClick = { viewModel.onChannelChange("whatsapp") },
                    modifier = Modifier.weight(1f)
                )
                ChannelChip(
                    label = "SMS",
                    icon = Icons.Default.Sms,
                    selected = channel == "sms",
                    onClick = { viewModel.onChannelChange("sms") },
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Only one input is shown at a time. The hidden value stays in the view model, so
            // switching channels back and forth keeps both entries.
            if (useEmail) {
                VastTextField(
                    value = email,
                    onValueChange = { viewModel.onEmailChange(it) },
                    label = "Email",
                    placeholder = "user@mail.example",
                    leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                )
            } else {
                VastTextField(
                    value = account,
                    onValueChange = { viewModel.onAccountChange(it) },
                    label = "Account Number",
                    placeholder = "01XXXXXXXXX",
                    leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // The first matching branch wins. For example, with channel "sms" and account "0123"
            // (4 characters), both phone branches fail and the generic line shows. With channel
            // "whatsapp" and an 11-character account, the WhatsApp line names that number. With an
            // email that fails isValidEmail, the generic email line shows.
            val helperText = when {
                useEmail && ForgotPinViewModel.isValidEmail(email) ->
                    "Code will be sent to email $email"
                useEmail -> "Code will be sent to the email linked to your account"
                channel == "whatsapp" && account.length >= 11 ->
                    "Code will be sent to WhatsApp on $account"
                channel == "sms" && account.length >= 11 ->
                    "Code will be sent by SMS to $account"
                else -> "Code will be sent to your account number"
            }
            Text(
                text = helperText,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF9CA3AF),
                fontSize = 13.sp
            )

            Spacer(modifier = Modifier.height(28.dp))

            // Copied to a local value so the Error smart cast can read message.
            val currentState = uiState
            if (currentState is ForgotPinUiState.Error) {
                Text(
                    text = currentState.message,
                    color = Color.Red,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    textAlign = TextAlign.Center
                )
            }

            // Only the length of the account is checked here: 10 characters keep the button
            // disabled, 11 or more enable it. Either channel also disables the button while a
            // request is Loading, so the user cannot send twice.
            val canSend = if (useEmail) {
                ForgotPinViewModel.isValidEmail(email) && uiState !is ForgotPinUiState.Loading
            } else {
                account.length >= 11 && uiState !is ForgotPinUiState.Loading
            }

            VastButton(
                text = if (uiState is ForgotPinUiState.Loading) "Sending..." else "Send OTP",
                onClick = { viewModel.sendOtp() },
                enabled = canSend
            )

            // The tip appears only on the email channel while the account field is shorter than 11
            // characters, including when it is empty.
            if (useEmail && account.length < 11) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "Tip: you can reset PIN using only your registered email. Your phone number will be resolved automatically after OTP verification.",
                    color = Color(0xFF9CA3AF),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * Draws the chip only; which chip is selected and what a tap does both come from the caller.
 */
@Composable
private fun ChannelChip(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Background, border and content colours all switch on selected, so a selected chip turns
    // orange-tinted in every part.
    val bg = if (selected) Color(0xFFFFF1EB) else Color(0xFFF9FAFB)
    val borderColor = if (selected) primaryOrange else Color(0xFFE5E7EB)
    val contentColor = if (selected) primaryOrange else Color(0xFF6B7280)

    // Order matters here. clip comes before background and clickable, so the fill and the ripple
    // follow the 14dp rounded corners. clickable comes before padding, so the whole chip, padding
    // included, is the touch target.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .border(1.5.dp, borderColor, RoundedCornerShape(14.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = contentColor)
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = label,
            color = contentColor,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
        )
    }
}

/**
 * account and otp are passed unchanged from the previous step into resetPin. This screen never
 * edits them.
 */
@Composable
fun ResetPasswordScreen(
    account: String,
    otp: String,
    onBackClick: () -> Unit,
    onResetSuccess: () -> Unit,
    viewModel: ResetPinViewModel = viewModel()
) {
    val newPin by viewModel.newPin.collectAsState()
    val confirmPin by viewModel.confirmPin.collectAsState()
    val uiState by viewModel.uiState.collectAsState()

    // Fires on every change of uiState, and calls onResetSuccess whenever the new state is
    // Success.
    LaunchedEffect(uiState) {
        if (uiState is ResetPinUiState.Success) onResetSuccess()
    }

    Scaffold(
        topBar = { VelvirexTopBar(title = "Reset PIN", onBackClick = onBackClick) },
        containerColor = Color.White
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Create a new 5-digit Nimbus PIN for account $account",
                color = Color(0xFF6B7280),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(28.dp))

            VastTextField(
                value = newPin,
                onValueChange = { viewModel.onNewPinChange(it) },
                label = "New PIN",
                placeholder = "5 digit PIN",
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )

            Spacer(modifier = Modifier.height(16.dp))

            VastTextField(
                value = confirmPin,
                onValueChange = { viewModel.onConfirmPinChange(it) },
                label = "Confirm PIN",
                placeholder = "Re-enter 5 digit PIN",
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )

            Spacer(modifier = Modifier.height(24.dp))

            val currentState = uiState
            if (currentState is ResetPinUiState.Error) {
                Text(
                    text = currentState.message,
                    color = Color.Red,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    textAlign = TextAlign.Center
                )
            }

            // The button needs both fields at exactly 5 characters and no request in flight.
            // Whether the two PINs match is not checked on this screen.
            VastButton(
                text = if (uiState is ResetPinUiState.Loading) "Updating..." else "Update PIN",
                onClick = { viewModel.resetPin(account, otp) },
                enabled = newPin.length == 5 && confirmPin.length == 5 && uiState !is ResetPinUiState.Loading
            )
        }
    }
}

// --- 3. Wallet PIN Screen ---
@Composable
fun WalletPinScreen(
    onBackClick: () -> Unit,
    purpose: String = "open_wallet",
    subtitle: String? = null,
    onPinSuccess: () -> Unit = {},
    onAuthorizedPin: (String) -> Unit = {},
    onNeedsPinSetup: () -> Unit = {}
) {
    // Both the composition context and the view are kept, because the view's context serves as a
    // second place to look for the activity that hosts the biometric prompt.
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // remember keeps one repository instance for as long as this screen stays in composition.
    val repository = remember { AuthRepository(context) }

    // These values use plain remember, so they reset whenever the screen leaves composition. pin
    // holds at most 5 digit characters, appended one at a time by the keypad.
    var pin by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // True only while the server verification coroutine runs; the finally block always clears it.
    var isLoading by remember { mutableStateOf(false) }
    /** True once a full PIN has been submitted; blocks further key input until verification completes. */
    var pinSubmissionInProgress by remember { mutableStateOf(false) }

    // Only the exact purpose "authorize" switches to hand-off mode; the default "open_wallet" or
    // any other string verifies the PIN with the server.
    val isAuthorize = purpose == "authorize"
    // A subtitle such as "Approve loan repayment" makes the title "Authorize Loan". A null
    // subtitle compares null == true, which is false.
    val isLoanAuthorize = isAuthorize && subtitle?.contains("loan", ignoreCase = true) == true
    val defaultSubtitle = if (isAuthorize) "Enter Your PIN to authorize payment" else "Enter Your PIN to unlock wallet"
    val headerText = subtitle ?: defaultSubtitle
    val screenTitle = when {
        isLoanAuthorize -> "Authorize Loan"
        isAuthorize -> "Authorize Payment"
        else -> "Unlock Wallet"
    }
    // Held as state so the ON_RESUME observer below can refresh it; the initial value is read
    // once, on first composition.
    var biometricAvailable by remember { mutableStateOf(BiometricHelper.canAuthenticate(context)) }
    // Recomputed on every recomposition from three checks: biometric login enabled in the
    // repository, a non-blank stored PIN, and a device able to authenticate. Only when all three
    // hold does the keypad show the fingerprint key.
    val biometricAvailableState = repository.isBiometricEnabled() &&
        !repository.getStoredPin().isNullOrBlank() &&
        biometricAvailable

    /** Verifies a complete PIN with the backend, or hands it to [onAuthorizedPin] when authorizing. */
    fun completeWithPin(rawPin: String, viaBiometric: Boolean = false) {
        // Both the pin LaunchedEffect and the biometric success callback call this function. The
        // guard drops partial PINs and any call made while an earlier submission is still pending.
        if (rawPin.length != 5 || isLoading || pinSubmissionInProgress) return

        if (isAuthorize) {
            // In authorize mode the flag is set and nothing on this screen clears it, so the
            // keypad stays locked after the PIN is handed to the caller.
            pinSubmissionInProgress = true
            onAuthorizedPin(rawPin)
            return
        }

        // Runs in the composition's coroutine scope, so the request is cancelled if the screen
        // leaves composition.
        scope.launch {
            isLoading = true
            pinSubmissionInProgress = true
            errorMessage = null
            try {
                val userId = repository.currentUserId
                // A user id of zero or less is treated as no signed-in user. The typed PIN stays
                // in the boxes and only the flag is released.
                if (userId <= 0) {
                    errorMessage = "Please sign in again"
                    pinSubmissionInProgress = false
                    return@launch
                }

                val response = repository.verifyPin(userId, rawPin)
                // On success the PIN is saved locally; triggerBiometricUnlock later reads that
                // saved value back. The submission flag stays set, so keys remain locked while the
                // caller moves on.
                if (response.success) {
                    repository.saveStoredPin(rawPin)
                    onPinSuccess()
                    return@launch
                }
                // Wrong PIN (or server rejected) — do not fall through to local acceptance.
                pinSubmissionInProgress = false
                val msg = response.message
                // A server message containing "PIN not set" (any case) sends the user to setup
                // instead of showing an error.
                if (msg != null && msg.contains("PIN not set", ignoreCase = true)) {
                    onNeedsPinSetup()
                    return@launch
                }
                // Clearing pin empties the five boxes. The pin LaunchedEffect then sees length 0
                // and does nothing.
                errorMessage = response.message ?: "Incorrect PIN"
                pin = ""
            } catch (e: Exception) {
                val msg = e.message ?: ""
                // A failure counts as a network failure by its type or by its message. For
                // example, an IOException whose message is "Read timeout" matches the "timeout"
                // check.
                val isNetwork = e is UnknownHostException ||
                    e is SocketTimeoutException ||
                    e is ConnectException ||
                    msg.contains("Unable to resolve host", true) ||
                    msg.contains("Failed to connect", true) ||
                    msg.contains("Network is unreachable", true) ||
                    msg.contains("timeout", true)
                if (isNetwork) {
                    // Offline, only the fingerprint's stored PIN unlocks; a typed PIN needs the server.
                    if (viaBiometric) {
                        onPinSuccess()
                        return@launch
                    }
                    pinSubmissionInProgress = false
                    // For a typed PIN that could not reach the server, the message comes from
                    // ApiClient.friendlyConnectError and the entry is cleared.
                    errorMessage = ApiClient.friendlyConnectError(e)
                    pin = ""
                } else {
                    // Any other exception shows its own message, or a fixed fallback when the
                    // message is blank.
                    pinSubmissionInProgress = false
                    errorMessage = msg.ifBlank { "PIN verification failed" }
                    pin = ""
                }
            } finally {
                // Runs on every path, including the early returns inside the try, so the loading
                // indicator and key lock never stick after a request ends.
                isLoading = false
            }
        }
    }

    // Ignored while loading, while a submission is pending, or once 5 digits are in. For example,
    // "123" plus "4" becomes "1234", and a fifth digit triggers auto-submit. Typing also clears
    // any shown error.
    fun appendDigit(digit: String) {
        if (!isLoading && !pinSubmissionInProgress && pin.length < 5) {
            pin += digit
            errorMessage = null
        }
    }

    // Removes the last digit under the same locks as appendDigit; deleting from an empty PIN does
    // nothing.
    fun deleteDigit() {
        if (!isLoading && !pinSubmissionInProgress && pin.isNotEmpty()) {
            pin = pin.dropLast(1)
            errorMessage = null
        }
    }

    // Checks run in order, and the first one that fails puts its message on screen and stops the
    // unlock.
    fun triggerBiometricUnlock() {
        if (isLoading || pinSubmissionInProgress) return
        if (!repository.isBiometricEnabled()) {
            errorMessage = "Enable Biometric Login in Settings"
            return
        }
        val unavailable = BiometricHelper.availabilityMessage(context)
        if (unavailable != null) {
            errorMessage = unavailable
            return
        }
        // The stored PIN must be exactly 5 characters. If it is not, the user has to type the PIN
        // once, and a successful server check then saves it.
        val savedPin = repository.getStoredPin()
        if (savedPin.isNullOrBlank() || savedPin.length != 5) {
            errorMessage = "Enter your PIN once to enable fingerprint unlock"
            return
        }
        // The composition context is tried first, then the view's context; the prompt is shown
        // only when a FragmentActivity is found in either wrapper chain.
        val fragmentActivity = context.findWalletPinFragmentActivity()
            ?: view.context.findWalletPinFragmentActivity()
        if (fragmentActivity == null) {
            errorMessage = "Unable to open biometric prompt"
            return
        }
        // On success the stored PIN goes through completeWithPin with viaBiometric set, so it
        // follows the same authorize or verify path as a typed PIN. onError shows the prompt's
        // message. A finger that does not match changes nothing on screen.
        BiometricHelper.authenticate(
            activity = fragmentActivity,
            title = screenTitle,
            subtitle = "Confirm fingerprint to continue — no PIN typing needed",
            onSuccess = {
                completeWithPin(savedPin, viaBiometric = true)
            },
            onError = { message -> errorMessage = message },
            onFailed = { }
        )
    }

    // Runs after every successful recomposition. It walks the view's context wrappers up to the
    // hosting Activity and sets a white status bar with dark icons. Nothing here restores the
    // previous status bar colours when the screen closes.
    SideEffect {
        var ctx: Context = view.context
        var activity: Activity? = null
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                activity = ctx
                break
            }
            ctx = ctx.baseContext
        }
        val window = activity?.window
        if (window != null) {
            window.statusBarColor = android.graphics.Color.WHITE
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = true
        }
    }

    // Re-check biometric availability whenever the screen resumes.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is added when this effect starts and removed on dispose or when the lifecycle
    // owner changes. Each ON_RESUME refreshes biometricAvailable, so changes made outside the app
    // show up when the user returns.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                biometricAvailable = BiometricHelper.canAuthenticate(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Keyed on pin, so reaching the fifth digit submits automatically with no confirm button. The
    // same locks as completeWithPin stop a second submission.
    LaunchedEffect(pin) {
        if (pin.length == 5 && !isLoading && !pinSubmissionInProgress) {
            completeWithPin(pin)
        }
    }

    // The top bar always reads "Enter PIN"; screenTitle is used only as the biometric prompt's
    // title.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "Enter PIN"
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.White
                )
            )
        },
        containerColor = Color.White
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // weight(1f) gives this upper section all the height the keypad does not use, which
            // pins the keypad to the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFFF5F3)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = primaryOrange
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = headerText,
                    color = Color(0xFF374151),
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )

                // Shown only while the server check runs; authorize mode never sets isLoading.
                if (isLoading) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "Verifying...",
                        color = Color(0xFF6B7280),
                        fontSize = 13.sp
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Box index i shows a dot when pin.length is greater than i. For example, pin
                    // "12" fills boxes 0 and 1 and leaves 2 to 4 empty.
                    repeat(5) { index ->
                        val filled = pin.length > index
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .border(
                                    1.5.dp,
                                    if (filled) primaryOrange else Color(0xFFD1D5DB),
                                    RoundedCornerShape(10.dp)
                                )
                                .background(Color.White, RoundedCornerShape(10.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            if (filled) {
                                Box(
                                    modifier = Modifier
                                        .size(12.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xFF111827))
                                )
                            }
                        }
                    }
                }

                errorMessage?.let { msg ->
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = msg,
                        color = Color.Red,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF9FAFB))
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Four rows of three keys. The bottom-left key is "BIO" when fingerprint unlock
                // can be offered, or an empty string that draws nothing and cannot be tapped.
                val rows = listOf(
                    listOf("1", "2", "3"),
                    listOf("4", "5", "6"),
                    listOf("7", "8", "9"),
                    listOf(if (biometricAvailableState) "BIO" else "", "0", "DEL")
                )

                rows.forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        row.forEach { key ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(60.dp)
                                    .clickable(enabled = !isLoading && key.isNotEmpty()) {
                                        // Any key that is neither "DEL" nor "BIO" is a digit
                                        // string and is appended as-is.
                                        when (key) {
                                            "DEL" -> deleteDigit()
                                            "BIO" -> triggerBiometricUnlock()
                                            else -> appendDigit(key)
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // Rendering matches the click dispatch: fingerprint icon,
                                // backspace icon, nothing for the empty key, and a round button
                                // for each digit.
                                when (key) {
                                    "BIO" -> Surface(
                                        modifier = Modifier.size(52.dp),
                                        shape = CircleShape,
                                        color = Color(0xFFFFF1EB)
                                    ) {
                                        Icon(
                                            painter = painterResource(R.drawable.ic_fingerprint),
                                            contentDescription = "Use fingerprint",
                                            modifier = Modifier.padding(12.dp),
                                            tint = primaryOrange
                                        )
                                    }
                                    "DEL" -> Icon(
                                        painter = painterResource(R.drawable.ic_backspace),
                                        contentDescription = "Delete",
                                        modifier = Modifier.size(24.dp),
                                        tint = Color(0xFF4B5563)
                                    )
                                    "" -> {}
                                    else -> Surface(
                                        modifier = Modifier.size(60.dp),
                                        shape = CircleShape,
                                        color = Color(0xFFF3F4F6)
                                    ) {
                                        Text(
                                            text = key,
                                            fontSize = 22.sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Follows baseContext links through the ContextWrapper chain and returns the first
 * FragmentActivity found. It returns null once the chain reaches a context that is not a wrapper.
 */
private fun Context.findWalletPinFragmentActivity(): FragmentActivity? {
    var ctx: Context? = this
    while (ctx is ContextWrapper) {
        if (ctx is FragmentActivity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
