/*
 * Emits the Mobile and Email tabs for choosing the signup method. It marks one tab selected from
 * the method state and routes clicks to handlers that update the view model.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SignUpTabs(
    method: State<SignupMethod>,
    keyboard: SoftwareKeyboardController?,
    viewModel: SignUpViewModel
) {
    // Keep this tab first, because TabIndicator maps MOBILE to position 0 and any other method to
    // position 1.
    Tab(
        selected = method.value == SignupMethod.MOBILE,
        onClick = MobileTabClick( keyboard,  viewModel),
        text = { Text("Mobile", fontWeight = FontWeight.Bold) }
    )
    Tab(
        selected = method.value == SignupMethod.EMAIL,
        onClick = EmailTabClick(viewModel),
        text = { Text("Email", fontWeight = FontWeight.Bold) }
    )
}
