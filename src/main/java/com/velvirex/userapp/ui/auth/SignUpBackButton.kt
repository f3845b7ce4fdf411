/*
 * Renders the signup screen's back arrow and wires its click to BackButtonClick with the caller's
 * exit callback, the view model and the step state.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun SignUpBackButton(
    onBackClick: () -> Unit,
    viewModel: SignUpViewModel,
    step: State<SignupStep>
) {

    // The handler reads step.value when clicked, not when built, so it always acts on the current
    // step.
    IconButton(onClick = BackButtonClick( onBackClick,  viewModel,  step)) {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
    }
}
