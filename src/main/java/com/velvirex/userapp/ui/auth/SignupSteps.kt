/*
 * The three sign-up steps: identifier, name and PIN. The identifier step holds no state of its
 * own. Values and the selected method come from the caller, and edits go back through callbacks.
 * That step reads the signup requirement from AuthRepository once, and the requirement decides
 * which fields and tabs appear. The name and PIN steps share a SignUpViewModel and get their error
 * text from validateCurrentStep. The PIN step reads the view model's password flows and, when
 * validation passes, passes getSignupRequest() to onSignUpSuccess.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextPrimary

/**
 * First sign-up step: the phone number and/or e-mail, as the server's signup_requirement asks.
 * With [hideKeyboard] the phone is the only field: it is shown read-only and typed on the
 * screen's keypad, which also advances, so no Continue button is drawn.
 */
@Composable
fun SignupIdentifierScreen(
    method: SignupMethod,
    email: String,
    phone: String,
    validationMessage: String?,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onMethodChange: (SignupMethod) -> Unit,
    onNext: () -> Unit,
    hideKeyboard: Boolean,
) {
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    // remember has no key, so the requirement is read once while the screen stays composed; a
    // changed requirement shows only after the screen is composed again.
    val signupRequirement = remember { AuthRepository(context).getSignupRequirement() }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Choose contact method", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        // The method tabs are only offered when the user may pick between email and phone
        if (signupRequirement == "EITHER" || signupRequirement == "MOBILE") {
            // Tab 0 is Phone and tab 1 is Email; any method other than MOBILE selects the Email
            // tab.
            val selectedIndex = if (method == SignupMethod.MOBILE) 0 else 1
            TabRow(
                selectedTabIndex = selectedIndex,
                containerColor = Color.Transparent,
                contentColor = PrimaryOrange,
                indicator = { tabPositions ->
                    TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(tabPositions[selectedIndex]), color = PrimaryOrange)
                }
            ) {
                // Hides the soft keyboard before switching, because the field it was typing into
                // is about to be replaced.
                Tab(selected = method == SignupMethod.MOBILE, onClick = { keyboard?.hide(); onMethodChange(SignupMethod.MOBILE) }, text = { Text("Phone") })
                Tab(selected = method == SignupMethod.EMAIL, onClick = { keyboard?.hide(); onMethodChange(SignupMethod.EMAIL) }, text = { Text("Email") })
            }
        }

        // "BOTH" and "ONLY_EMAIL" always show e-mail, while "EITHER" and "MOBILE" follow the
        // selected tab. Any other value hides it. For example, "EITHER" with method EMAIL shows
        // only the e-mail field.
        val showEmail = when (signupRequirement) {
            "BOTH", "ONLY_EMAIL" -> true
            "EITHER", "MOBILE" -> method == SignupMethod.EMAIL
            else -> false
        }
        // Same table for the phone: "BOTH" and "ONLY_MOBILE" always show it, "EITHER" and "MOBILE"
        // follow the tab, and anything else hides it.
        val showPhone = when (signupRequirement) {
            "BOTH", "ONLY_MOBILE" -> true
            "EITHER", "MOBILE" -> method == SignupMethod.MOBILE
            else -> false
        }

        if (showEmail) {
            VastTextField(
                value = email,
                onValueChange = onEmailChange,
                label = "Email Address",
                placeholder = "user@company.example",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
        }

        if (showPhone) {
            // The read-only display only shows the caller's phone value; onPhoneChange is never
            // called here, so the screen's keypad must update it.
            if (hideKeyboard) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFFFFF8F6))
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Text("Phone Number", color = PrimaryOrange, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.4.sp)
                    // An empty phone shows the grey placeholder in lighter, smaller type. Once
                    // digits exist, they are drawn bold, larger and spaced out.
                    Text(
                        text = phone.ifEmpty { "01XXXXXXXXX" },
                        color = if (phone.isEmpty()) Color(0xFF9CA3AF) else Color(0xFF111827),
                        fontSize = if (phone.isEmpty()) 20.sp else 26.sp,
                        fontWeight = if (phone.isEmpty()) FontWeight.Medium else FontWeight.Bold,
                        letterSpacing = if (phone.isEmpty()) 0.sp else 1.2.sp,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(PrimaryOrange))
                }
            } else {
                VastTextField(
                    value = phone,
                    onValueChange = onPhoneChange,
                    label = "Phone Number",
                    placeholder = "01XXXXXXXXX",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                )
            }
        }

        // Only "BOTH" needs this note, because it is the one case where two fields are required at
        // once.
        if (signupRequirement == "BOTH") {
            Text("Note: Both Email and Phone are required for registration.", color = Color.Gray, fontSize = 12.sp)
        }

        // The message is produced by the caller, so this step draws it but never clears it.
        validationMessage?.let { Text(it, color = Color.Red, fontSize = 12.sp) }

        // With the keypad in use, the keypad advances the step, so no Continue button is drawn.
        if (!hideKeyboard) {
            Spacer(Modifier.height(12.dp))
            VastButton(text = "Continue", onClick = onNext)
        }
    }
}

/** Second sign-up step: the user's full name. */
@Composable
fun SignupPersonalScreen(
    viewModel: SignUpViewModel,
    name: String,
    onNameChange: (String) -> Unit,
    onNext: () -> Unit,
) {
    // Local to this screen. It keeps its value across recompositions but starts empty each time
    // the step is composed again.
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("What's your name?", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        VastTextField(
            value = name,
            onValueChange = onNameChange,
            label = "Full Name",
            placeholder = "Enter your full name"
        )

        error?.let { Text(it, color = Color.Red, fontSize = 12.sp) }

        Spacer(Modifier.height(12.dp))
        VastButton(
            text = "Continue",
            onClick = {
                // The message is shown here; onNext validates again and advances when it passes.
                error = viewModel.validateCurrentStep()
                onNext()
            }
        )
    }
}

/**
 * Last sign-up step: a 5-digit PIN entered twice. When both match, the finished request goes to
 * [onSignUpSuccess], which stores it and opens the OTP screen.
 */
@Composable
fun SignupPinScreen(
    viewModel: SignUpViewModel,
    onSignUpSuccess: (SignupRequest) -> Unit,
) {
    // The view model's password and confirmPassword flows hold the two PIN entries.
    val pin by viewModel.password.collectAsState()
    val confirmPin by viewModel.confirmPassword.collectAsState()
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Create your PIN", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        // The whole edit is rejected when it would exceed five characters or contain a non-digit.
        // Pasting "12a" leaves the old value in place. An empty string passes, so the field can be
        // cleared.
        VastTextField(
            value = pin,
            onValueChange = { if (it.length <= 5 && it.all(Char::isDigit)) viewModel.onPasswordChange(it) },
            label = "PIN",
            placeholder = "5 digit PIN",
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        )

        // The same five-digit rule applies to the confirmation entry.
        VastTextField(
            value = confirmPin,
            onValueChange = { if (it.length <= 5 && it.all(Char::isDigit)) viewModel.onConfirmPasswordChange(it) },
            label = "Confirm PIN",
            placeholder = "Re-enter 5 digit PIN",
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        )

        error?.let { Text(it, color = Color.Red, fontSize = 12.sp) }

        Spacer(Modifier.height(12.dp))
        // getSignupRequest() is called only when validation returns null; otherwise the message
        // stays on screen and the step does not advance.
        VastButton(
            text = "Continue",
            onClick = {
                error = viewModel.validateCurrentStep()
                if (error == null) onSignUpSuccess(viewModel.getSignupRequest())
            }
        )
    }
}
