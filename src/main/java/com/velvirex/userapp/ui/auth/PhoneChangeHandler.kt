/*
 * Forwards edited phone text only when it has at most 11 characters; longer text is dropped.
 */
package com.velvirex.userapp.ui.auth

class PhoneChangeHandler(val viewModel: SignUpViewModel): (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 11) {
            viewModel.onPhoneChange(it)
        }
    }
}
