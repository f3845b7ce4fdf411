/*
 * Passes each edited name string straight to the view model.
 */
package com.velvirex.userapp.ui.auth

class NameChangeHandler(val viewModel: SignUpViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onNameChange(it)
    }
}
