/*
 * Next-button action that proceeds through onNext once the view model reports the order ready for
 * review; otherwise it shows a toast explaining why and steers the user to the first incomplete
 * stop.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

private class NextOrValidateAction(
    private val viewModel: CourierOrderViewModel,
    private val onNext: () -> Unit,
    private val context: Context,
    private val onOpenStopDetails: (String) -> Unit,
    private val showPickerFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.validateReadyForReview()) {
            onNext()
            return
        }

        val message = viewModel.validationMessage ?: "Complete all stops"
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

        // With no incomplete stop id, the toast is all the feedback given.
        val incompleteStopId = viewModel.firstIncompleteStopId() ?: return
        val incompleteStop = viewModel.stopById(incompleteStopId)
        // A stop lacking a location opens the picker; a located stop, or an id with no stop, opens
        // details.
        if (incompleteStop != null && !incompleteStop.hasLocation) {
            openPicker(viewModel, { showPickerFor.value = it }, incompleteStopId)
        } else {
            onOpenStopDetails(incompleteStopId)
        }
    }
}
