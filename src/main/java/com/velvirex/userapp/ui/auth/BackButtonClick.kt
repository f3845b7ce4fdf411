/*
 * Back-button handler that leaves the flow from the first signup step and otherwise moves the view
 * model back one step.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.State

class BackButtonClick(val onBackClick: () -> Unit, val viewModel: SignUpViewModel, val step: State<SignupStep>): () -> Unit {
    override fun invoke() {
        if (step.value == SignupStep.IDENTIFIER) {
            onBackClick()
        } else {
            viewModel.previousStep()
        }
    }
}
