/*
 * Click handler for the loan apply button: it hands the current form values to the view model as a
 * pending loan request, then navigates to the wallet PIN screen with an authorize route and title.
 * With no navigation controller, it shows an error dialog instead.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.velvirex.userapp.ui.navigation.Screen

import kotlin.ranges.coerceAtLeast

internal class ApplyLoanClick(
    private val navController: NavController?,
    private val viewModel: LoanViewModel,
    private val interestRatePct: Double,
    private val emi: Double,
    private val processingFee: Double,
    private val totalRepayable: Double,
    private val errorMessage: MutableState<String>,
    private val showErrorDialog: MutableState<Boolean>,
    private val amount: MutableFloatState,
    private val months: MutableFloatState,
    private val selectedPurpose: MutableState<String>
) {
    operator fun invoke() {
    val nav = navController
    // Returning here skips beginApplyAfterPin, so no pending request is stored when the PIN screen
    // cannot be opened.
    if (nav == null) {
        errorMessage.value = "Navigation unavailable"
        showErrorDialog.value = true
        return
    }
    // Months are truncated and then raised to at least 1, so a slider value of 0.6 becomes 1 and
    // 12.9 becomes 12.
    viewModel.beginApplyAfterPin(
        PendingLoanApply(
            amount = amount.floatValue,
            months = months.floatValue.toInt().coerceAtLeast(1),
            purpose = selectedPurpose.value,
            interestRate = interestRatePct,
            emi = emi,
            processingFee = processingFee,
            totalRepayable = totalRepayable
        )
    )
    nav.navigate(Screen.WalletPin.createRoute("authorize", "Authorize Loan"))
    }
}
