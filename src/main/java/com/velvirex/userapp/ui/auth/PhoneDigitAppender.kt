/*
 * Appends one keypad digit to the phone value while it is shorter than 11 characters.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.State

class PhoneDigitAppender(val viewModel: SignUpViewModel, val phone: State<String>): (String) -> Unit {
    override fun invoke(digit: String) {
        // A 10-character value becomes 11; at 11, further digits are ignored.
        if (phone.value.length < 11) {
            viewModel.onPhoneChange(phone.value + digit)
        }
    }
}
