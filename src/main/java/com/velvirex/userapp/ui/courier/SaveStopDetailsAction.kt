/*
 * Validates a stop's edited contact and parcel fields and, when they pass, hands the updated copy
 * to the view model and then calls the completion callback; when a check fails it shows a short
 * toast and returns without saving.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context
import android.widget.Toast

/**
 * Save button action: builds the updated stop from the form fields, checks the contact
 * (and, for drop-offs, the weight), then hands it to the view model and fires [onSaved].
 */
private class SaveStopDetailsAction(
    private val stop: CourierStopDraft,
    private val isPickup: Boolean,
    private val context: Context,
    private val viewModel: CourierOrderViewModel,
    private val onSaved: () -> Unit,
    private val weightState: androidx.compose.runtime.MutableState<String>,
    private val codState: androidx.compose.runtime.MutableState<String>,
    private val nameState: androidx.compose.runtime.MutableState<String>,
    private val phoneState: androidx.compose.runtime.MutableState<String>,
    private val itemTypeState: androidx.compose.runtime.MutableState<String>,
    private val parcelTypeState: androidx.compose.runtime.MutableState<String>,
    private val itemSizeState: androidx.compose.runtime.MutableState<String>,
    private val instructionsState: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Unparsable text such as "1.2.3" falls back to 0.0 for both weight and COD.
        val weightVal     = weightState.value.toDoubleOrNull() ?: 0.0
        val codVal        = codState.value.toDoubleOrNull() ?: 0.0
        val validated = stop.copy(
            contactName  = nameState.value.trim(),
            contactPhone = phoneState.value.trim(),
            itemType     = itemTypeState.value,
            parcelType   = parcelTypeState.value,
            weightKg     = if (isPickup) 0.0 else weightVal.coerceAtLeast(0.1),
            itemSize     = itemSizeState.value,
            codAmount    = if (isPickup) 0.0 else codVal.coerceAtLeast(0.0),
            instructions = instructionsState.value.trim()
        )
        // The contact check runs on the trimmed copy, not on the raw field text.
        if (!validated.isContactValid) {
            Toast.makeText(
                context,
                if (isPickup) {
                    "Enter who the rider will collect from (name & phone)"
                } else {
                    "Enter who will receive this parcel (name & phone)"
                },
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Uses the raw parsed weight, not the coerced one, so a drop-off with 0 or unparsable
        // weight is rejected even though the copy holds 0.1.
        if (!isPickup && weightVal <= 0.0) {
            Toast.makeText(context, "Select parcel weight", Toast.LENGTH_SHORT).show()
            return
        }
        // Reached only after both checks pass; onSaved runs after the update call returns.
        viewModel.updateStopDetails(validated)
        onSaved()
    }
}
