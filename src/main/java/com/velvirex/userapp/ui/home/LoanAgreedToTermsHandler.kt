/*
 * Copies the checkbox's checked value straight into the shared agreed-to-terms Compose state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class LoanAgreedToTermsHandler(
    private val agreedToTerms: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        agreedToTerms.value = checked
    }
}
