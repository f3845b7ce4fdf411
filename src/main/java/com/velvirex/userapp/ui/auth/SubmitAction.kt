/*
 * Submit handler that validates the current step, then either advances or hands the finished
 * request to the caller.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.SignupRequest

class SubmitAction(
    val viewModel: SignUpViewModel,
    val onSignUpSuccess: (SignupRequest) -> Unit,
    val validationError: MutableState<String?>,
    val step: State<SignupStep>
) : () -> Unit{

    override fun invoke() {
        // A null result means the step is valid; any non-null string is the message exposed
        // through validationError.
        viewModel.validateCurrentStep().let {
            if (it == null) {
                // Clearing first removes a message left over from an earlier failed attempt.
                validationError.value = null
                // Only IDENTIFIER advances and only PERSONAL builds a SignupRequest; on any other
                // step a valid submit just clears the error.
                if (step.value == SignupStep.IDENTIFIER) {
                    viewModel.nextStep()
                } else if (step.value == SignupStep.PERSONAL) {
                    val signupRequest = viewModel.getSignupRequest()
                    onSignUpSuccess(signupRequest)
                }
            } else {
                validationError.value = it
            }
        }
    }
}
