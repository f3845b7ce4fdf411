/*
 * Keeps a single fixed composable lambda in one object, so the same instance is reused each time
 * it is drawn.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.PrimaryOrange

internal object ComposableSingletonsLaundryTrackingUIKt {
    /**
     * Small 11sp bold orange text, padded 12dp sideways and 4dp vertically, which makes a compact
     * stage label.
     */
    internal val lambda1: @Composable () -> Unit = {
        Text(
            text = "Current Stage",
            color = PrimaryOrange,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
        )
    }
}
