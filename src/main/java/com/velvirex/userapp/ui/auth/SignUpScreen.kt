/*
 * Runs a three-step signup flow (identifier, personal details, PIN) on top of SignUpViewModel,
 * which owns all form values and the current step. The screen collects the model's state flows and
 * works out from the signup requirement and chosen method which identifier inputs to show. It
 * plays an animated slide between step screens. When only a phone number is asked for, a custom
 * keypad replaces the system keyboard in the bottom bar. Every forward move calls
 * validateCurrentStep first and calls nextStep only when that returns null; identifier-step errors
 * are kept in local state for display.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.ui.components.VastKeypad
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.findActivity

/**
 * onBackClick fires only from the identifier step; on later steps the back icon moves the model
 * one step back instead. onSignUpSuccess is not called here but passed through to the PIN step.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignUpScreen(
    onBackClick:   () -> Unit,
    onSignUpSuccess: (SignupRequest) -> Unit,
    model: SignUpViewModel = viewModel()
) {
    // White status bar with dark icons
    val view = LocalView.current
    // In a layout preview there is no real activity window, so the status bar is left alone there.
    // SideEffect reapplies the colour after every successful composition. If findActivity returns
    // no window, nothing is changed.
    if (!view.isInEditMode) {
        SideEffect {
            val window = view.context.findActivity()?.window
            if (window != null) {
                window.statusBarColor = Color.White.toArgb()
                WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
            }
        }
    }

    // Each collected value recomposes the screen whenever the model emits, so the lambdas below
    // always read the latest phone, method and step.
    val currentStep  by model.currentStep.collectAsState()
    val method       by model.method.collectAsState()
    val name         by model.name.collectAsState()
    val email        by model.email.collectAsState()
    val phone        by model.phone.collectAsState()
    val gender       by model.gender.collectAsState()
    val dob          by model.dob.collectAsState()
    val address      by model.address.collectAsState()
    val isTermsAccepted by model.isTermsAccepted.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    // Kept in composition rather than in the model, so it is lost if the screen leaves
    // composition. Only the identifier step receives and shows it.
    var validationError by remember { mutableStateOf<String?>(null) }

    // The requirement string picks the inputs. "BOTH" shows both fields, and "ONLY_EMAIL" or
    // "ONLY_MOBILE" show one. "EITHER" and "MOBILE" follow the selected method. Example: "EITHER"
    // with SignupMethod.MOBILE gives email hidden and phone shown. Any other string shows neither.
    val requirement    = model.getSignupRequirement()
    val showEmailInput = requirement == "BOTH" || requirement == "ONLY_EMAIL" || (requirement == "EITHER" && method == SignupMethod.EMAIL) || (requirement == "MOBILE" && method == SignupMethod.EMAIL)
    val showPhoneInput = requirement == "BOTH" || requirement == "ONLY_MOBILE" || (requirement == "EITHER" && method == SignupMethod.MOBILE) || (requirement == "MOBILE" && method == SignupMethod.MOBILE)
    // The keypad is used only for a phone-only identifier step; with an email field visible the
    // normal keyboard is needed for text.
    val showVastKeypadInIdentifierStep = currentStep == SignupStep.IDENTIFIER && showPhoneInput && !showEmailInput

    // ── Hide keyboard when VastKeypad is shown ────────────────────────────────
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on the flag, so this runs when the keypad appears or disappears. The keyboard is
    // hidden only on appearing.
    LaunchedEffect(showVastKeypadInIdentifierStep) {
        if (showVastKeypadInIdentifierStep) {
            keyboardController?.hide()
        }
    }

    // ── Auto-advance when 11 digits entered ──────────────────────────────────
    var lastPhoneLength by remember { mutableIntStateOf(phone.length) }
    // Auto-advances only when the length crosses into 11 from below. Example: typing the 11th
    // digit gives last 10 and phone 11, so it validates. After returning from PERSONAL with 11
    // digits, lastPhoneLength is already 11, because it was updated while the keypad was hidden,
    // so it does not jump forward again. A pre-filled 11-digit number also never triggers it,
    // since the remembered start length is 11.
    LaunchedEffect(phone, currentStep, showVastKeypadInIdentifierStep) {
        if (showVastKeypadInIdentifierStep && phone.length == 11 && lastPhoneLength < 11) {
            val error = model.validateCurrentStep()
            if (error == null) {
                validationError = null
                model.nextStep()
            } else {
                validationError = error
            }
        }
        // Updated on every run, even when the keypad is hidden, so the crossing check above always
        // compares against the last seen length.
        lastPhoneLength = phone.length
    }

    Scaffold(
        containerColor = Color.White,   // 👈 Set the Scaffold/Window background to white
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = {
                        if (currentStep == SignupStep.IDENTIFIER) onBackClick() else model.previousStep()
                    }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.Black)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        bottomBar = {
            if (showVastKeypadInIdentifierStep) {
                // Wrap the keypad in a Column to enable navigationBarsPadding.
                // navigationBarsPadding ensures the content respects the system navigation area.
                // Content (keypad) starts at the top of this padded Column.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF9FAFB)) // Light Gray
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Digits are ignored once 11 are entered, and delete does nothing on an empty
                    // number. Submit follows the same validate-then-advance rule as the
                    // auto-advance above, so a manual submit below 11 digits still gets a
                    // validation message.
                    VastKeypad(
                        onDigitClick = { digit ->
                            if (phone.length < 11) model.onPhoneChange(phone + digit)
                        },
                        onDeleteClick = {
                            if (phone.isNotEmpty()) model.onPhoneChange(phone.dropLast(1))
                        },
                        onSubmitClick = {
                            val error = model.validateCurrentStep()
                            if (error == null) {
                                validationError = null
                                model.nextStep()
                            } else {
                                validationError = error
                            }
                        }
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Progress is fixed per step, and the when has no else branch. Adding a SignupStep
            // value will fail to compile here until it is given a fraction.
            val progress = when (currentStep) {
                SignupStep.IDENTIFIER -> 0.33f
                SignupStep.PERSONAL   -> 0.66f
                SignupStep.PIN        -> 1.0f
            }
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth().height(4.dp),
                color        = primaryOrange,
                trackColor   = Color(0xFFFFE4D9)
            )

            // Direction comes from enum ordinals, so the order IDENTIFIER, PERSONAL, PIN matters.
            // Moving forward slides the new step in from the right edge by its full width, and
            // moving back slides it in from the left.
            AnimatedContent(
                targetState    = currentStep,
                transitionSpec = {
                    if (targetState.ordinal > initialState.ordinal) {
                        (slideInHorizontally { it } + fadeIn()).togetherWith(slideOutHorizontally { -it } + fadeOut())
                    } else {
                        (slideInHorizontally { -it } + fadeIn()).togetherWith(slideOutHorizontally { it } + fadeOut())
                    }
                },
                label = "SignupStep",
            ) { step ->
                when (step) {
                    // hideKeyboard passes the keypad flag so the identifier screen can keep the
                    // system keyboard closed while the custom keypad is shown. onNext hides the
                    // keyboard before validating so an error message is not covered.
                    SignupStep.IDENTIFIER -> SignupIdentifierScreen(
                        method                        = method,
                        email                         = email,
                        phone                         = phone,
                        validationMessage             = validationError,
                        onEmailChange                 = EmailChangeHandler(model),
                        onPhoneChange                 = PhoneChangeHandler(model),
                        onMethodChange                = { model.onMethodChange(it) },
                        onNext                        = {
                            keyboardController?.hide()
                            val error = model.validateCurrentStep()
                            if (error == null) {
                                validationError = null
                                model.nextStep()
                            } else {
                                validationError = error
                            }
                        },
                        hideKeyboard                  = showVastKeypadInIdentifierStep,
                    )
                    // Here a failed validation only keeps the user on this step. validationError
                    // is not set, and this screen receives no message parameter.
                    SignupStep.PERSONAL -> SignupPersonalScreen(
                        viewModel    = model,
                        name         = name,
                        onNameChange = NameChangeHandler(model),
                        onNext       = {
                            val error = model.validateCurrentStep()
                            if (error == null) {
                                validationError = null
                                model.nextStep()
                            }
                        },
                    )
                    // This is the last step, so it gets no onNext. Completion is reported through
                    // onSignUpSuccess with a SignupRequest.
                    SignupStep.PIN -> SignupPinScreen(
                        viewModel           = model,
                        onSignUpSuccess     = onSignUpSuccess,
                    )
                }
            }
        }
    }
}
