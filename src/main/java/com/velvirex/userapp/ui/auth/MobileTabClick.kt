/*
 * Hides the soft keyboard, when a controller is present, before switching the signup method to
 * mobile.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.ui.platform.SoftwareKeyboardController

class MobileTabClick(val keyboard: SoftwareKeyboardController?, val viewModel: SignUpViewModel):  () -> Unit {
    override fun invoke() {
        keyboard?.hide()
        viewModel.onMethodChange(SignupMethod.MOBILE)
    }
}
