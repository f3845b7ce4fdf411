/*
 * Shows a fixed lowercase prompt at 14sp; its color and weight come from the surrounding text
 * style.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun LaundryDetailOrderHintText() {
    Text(
        "please write down your specific orders here",
        fontSize = 14.sp
    )
}
