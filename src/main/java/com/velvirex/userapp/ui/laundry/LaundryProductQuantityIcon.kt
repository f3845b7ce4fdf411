/*
 * Shows a minus-circle icon with no content description, tinted according to whether the given
 * quantity is above zero.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.PrimaryOrange

@Composable
internal fun LaundryProductQuantityIcon(
    quantity: Int
) {
    Icon(
        painter = painterResource(R.drawable.ic_minus_circle),
        contentDescription = null,
        tint = if (quantity > 0) PrimaryOrange else Color(0xFFD1D5DB)
    )
}
