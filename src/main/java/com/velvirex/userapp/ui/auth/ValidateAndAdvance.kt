/*
 * Validates the current step and, if it is valid, advances to the next one, whatever that step is.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.MutableState

class ValidateAndAdvance(
    val viewModel: SignUpViewModel,
    val validationError: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        viewModel.validateCurrentStep().let {
            if (it == null) {
                validationError.value = null
                viewModel.nextStep()
            } else {
                // On failure the step is left unchanged and the message is stored for display.
                validationError.value = it
            }
        }
    }
}
