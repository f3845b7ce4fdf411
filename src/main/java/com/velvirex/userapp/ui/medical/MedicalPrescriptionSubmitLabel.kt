/*
 * Builds the submit button's text, switching between a submitting label and an order label based
 * on a shared uploading flag.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

/** Isolated @Composable for Submit button label. */
internal class MedicalPrescriptionSubmitLabel(
    private val uploading: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading uploading.value here makes the label recompose whenever the flag changes, and
        // only the chosen string is resolved.
        val label = if (uploading.value) stringResource(R.string.medical_submitting) else stringResource(R.string.medical_order_medicine)
        Text(label, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
