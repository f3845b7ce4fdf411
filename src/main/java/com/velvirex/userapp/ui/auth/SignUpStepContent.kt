/*
 * Renders the body of each sign-up step inside an animated content transition: a
 * contact-identifier step, a name step and a closing PIN notice. The class keeps the view model,
 * the observed state holders and the callbacks, and its invoke extension on AnimatedContentScope
 * is called with the step to draw. It reads their current values on each recomposition. Field
 * edits go to the view model through change-handler objects. The Continue button builds a
 * SubmitAction from the view model, the success callback, the shared validation-error state and
 * the step state. When phoneOnlyIdentifier is set, the phone number is shown read-only and no
 * Continue button is drawn.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextPrimary

/**
 * Every value arrives as a State holder, so the reads inside invoke are tracked by Compose.
 * validationErrorState is the only mutable holder, and the same instance is handed to
 * SubmitAction.
 */
internal class SignUpStepContent(
    private val viewModel: SignUpViewModel,
    private val phoneOnlyIdentifier: Boolean,
    private val methodState: State<SignupMethod>,
    private val keyboard: SoftwareKeyboardController?,
    private val emailState: State<String>,
    private val phoneState: State<String>,
    private val validationErrorState: MutableState<String?>,
    private val nameState: State<String>,
    private val onSignUpSuccess: (SignupRequest) -> Unit,
    private val stepState: State<SignupStep>
) {
    /**
     * Draws the content for targetStep, which comes from the caller rather than from stepState.
     * The content sits in a scrollable column with 24dp padding and 20dp between children.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(targetStep: SignupStep) {
        val email = emailState
        val phone = phoneState
        val methodState = methodState
        val keyboard = keyboard
        val fullName = nameState
        val validationError = validationErrorState
        // A lambda, so each call reads methodState.value at that moment. The tab row, both tabs
        // and the showEmail and showPhone checks all go through it.
        val selectedMethod = { methodState.value }
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            when (targetStep) {
                SignupStep.IDENTIFIER -> {
                    Text("Choose contact method", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)

                    // The requirement is a plain string matched against fixed literals below. A
                    // value not listed there makes both showEmail and showPhone false, so neither
                    // input appears.
                    val signupRequirement = viewModel.getSignupRequirement()

                    // The method tabs are only offered when the user may pick between email and phone
                    if (signupRequirement == "EITHER" || signupRequirement == "MOBILE") {
                        // Phone is tab 0 and Email is tab 1. Any method other than MOBILE maps to
                        // index 1. The indicator uses the same mapping, so it stays under the
                        // selected tab. Each tab hides the soft keyboard before reporting the new
                        // method to the view model.
                        TabRow(selectedTabIndex = if (selectedMethod() == SignupMethod.MOBILE) 0 else 1, containerColor = Color.Transparent, contentColor = PrimaryOrange, indicator = { tabPositions -> TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(tabPositions[if (selectedMethod() == SignupMethod.MOBILE) 0 else 1]), color = PrimaryOrange) }, tabs = {
                            Tab(selected = selectedMethod() == SignupMethod.MOBILE, onClick = { keyboard?.hide(); viewModel.onMethodChange(SignupMethod.MOBILE) }, text = { Text("Phone") })
                            Tab(selected = selectedMethod() == SignupMethod.EMAIL, onClick = { keyboard?.hide(); viewModel.onMethodChange(SignupMethod.EMAIL) }, text = { Text("Email") })
                        })
                    }

                    // For example, with "EITHER" and EMAIL selected, showEmail is true and
                    // showPhone is false. With "BOTH", both are true whatever method is selected.
                    val showEmail = when (signupRequirement) {
                        "BOTH", "ONLY_EMAIL" -> true
                        "EITHER", "MOBILE" -> selectedMethod() == SignupMethod.EMAIL
                        else -> false
                    }
                    val showPhone = when (signupRequirement) {
                        "BOTH", "ONLY_MOBILE" -> true
                        "EITHER", "MOBILE" -> selectedMethod() == SignupMethod.MOBILE
                        else -> false
                    }

                    if (showEmail) {
                        VastTextField(
                            value = email.value,
                            onValueChange = EmailChangeHandler(viewModel),
                            label = "Email Address",
                            placeholder = "user@company.example",
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                        )
                    }

                    if (showPhone) {
                        // In this mode the number is only displayed. No change handler is
                        // attached, so nothing typed here reaches the view model.
                        if (phoneOnlyIdentifier) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(14.dp))
                                    .background(Color(0xFFFFF8F6))
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    "Phone Number",
                                    color = Color(0xFFF95C00),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    letterSpacing = 0.4.sp
                                )
                                // An empty phone shows the placeholder "01XXXXXXXXX" at 20sp
                                // medium weight with no letter spacing. Once the value is
                                // non-empty, the number itself is drawn at 26sp bold with 1.2sp
                                // spacing. Each style property checks isEmpty separately.
                                Text(
                                    text = if (phone.value.isEmpty()) "01XXXXXXXXX" else phone.value,
                                    color = if (phone.value.isEmpty()) Color(0xFF9CA3AF) else Color(0xFF111827),
                                    fontSize = if (phone.value.isEmpty()) 20.sp else 26.sp,
                                    fontWeight = if (phone.value.isEmpty()) FontWeight.Medium else FontWeight.Bold,
                                    letterSpacing = if (phone.value.isEmpty()) 0.sp else 1.2.sp,
                                    modifier = Modifier.padding(top = 4.dp)
                                )
                                Spacer(modifier = Modifier.height(6.dp))
                                // A full-width 2dp bar in PrimaryOrange under the number, standing
                                // in for a text field's underline.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(2.dp)
                                        .background(PrimaryOrange)
                                )
                            }
                        } else {
                            VastTextField(
                                value = phone.value,
                                onValueChange = PhoneChangeHandler(viewModel),
                                label = "Phone Number",
                                placeholder = "01XXXXXXXXX",
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                            )
                        }
                    }
                    
                    // Only "BOTH" shows both inputs without tabs, so this note explains why two
                    // fields appear at once.
                    if (signupRequirement == "BOTH") {
                        Text("Note: Both Email and Phone are required for registration.", color = Color.Gray, fontSize = 12.sp)
                    }

                    // This reads the same holder that SubmitAction receives, so an error it sets
                    // appears under the identifier fields. This code never clears it.
                    validationError.value?.let { Text(it, color = Color.Red, fontSize = 12.sp) }
                }

                SignupStep.PERSONAL -> {
                    Text("What's your name?", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)

                    VastTextField(
                        value = fullName.value,
                        onValueChange = NameChangeHandler(viewModel),
                        label = "Full Name",
                        placeholder = "Enter your full name"
                    )

                    // The name step shows the same shared error holder, so a message set during
                    // the identifier step still shows here unless something else resets it.
                    validationError.value?.let { Text(it, color = Color.Red, fontSize = 12.sp) }
                }

                // The PIN step draws only a message. The Continue button below is left out for
                // this step.
                SignupStep.PIN -> {
                    Text("Almost done! Please set your PIN on the next screen.")
                }

                else -> {}
            }

            // A weight of 1f pushes the Continue button toward the bottom of the column.
            // Phone-only mode draws no button, so it uses a fixed 12dp gap instead.
            if (!phoneOnlyIdentifier) {
                Spacer(Modifier.weight(1f))
            } else {
                Spacer(Modifier.height(12.dp))
            }
            
            // Continue appears for every step except PIN, and only when phoneOnlyIdentifier is
            // false. SubmitAction gets the stepState holder rather than targetStep, so it reads
            // the live step when clicked.
            if (!phoneOnlyIdentifier && targetStep != SignupStep.PIN) {
                VastButton(
                    text = "Continue",
                    onClick = SubmitAction(
                        viewModel = viewModel,
                        onSignUpSuccess = onSignUpSuccess,
                        validationError = validationError,
                        step = stepState
                    )
                )
            }
        }
    }
}
