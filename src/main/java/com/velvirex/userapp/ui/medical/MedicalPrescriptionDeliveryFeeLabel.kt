/*
 * Renders the delivery fee line as a localized prefix from resources followed by the fee text
 * supplied at construction.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

/** Isolated @Composable for Delivery fee label. */
internal class MedicalPrescriptionDeliveryFeeLabel(
    private val feeLabel: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The prefix is resolved during composition, so it follows the current resource
        // configuration.
        val prefix = stringResource(R.string.medical_delivery_fee)
        // The two parts are joined with one space, so a feeLabel of "20" shows the prefix, a
        // space, then 20, in the theme's blue at 12sp.
        Text(
            "$prefix $feeLabel",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = MedicalTheme.blue,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
