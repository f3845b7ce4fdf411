/*
 * Forwards each edited email text unchanged to the view model.
 */
package com.velvirex.userapp.ui.auth

class EmailChangeHandler(val viewModel: SignUpViewModel): (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onEmailChange(it)
    }
}
