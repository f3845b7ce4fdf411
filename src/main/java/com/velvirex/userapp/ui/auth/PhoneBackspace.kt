/*
 * Removes the last phone character by sending the shortened value to the view model.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.State

class PhoneBackspace(val viewModel: SignUpViewModel, val phone: State<String> ):  () -> Unit {
    override fun invoke() {
        // An empty value is left alone, so nothing is sent.
        if (phone.value.isNotEmpty()) {
            viewModel.onPhoneChange(phone.value.dropLast(1))
        }
    }
}
