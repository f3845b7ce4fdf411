/*
 * Switches the view model's signup method to email when the tab is tapped.
 */
package com.velvirex.userapp.ui.auth

class EmailTabClick(val viewModel: SignUpViewModel): () -> Unit {
    override fun invoke() {
        viewModel.onMethodChange(SignupMethod.EMAIL)
    }
}
