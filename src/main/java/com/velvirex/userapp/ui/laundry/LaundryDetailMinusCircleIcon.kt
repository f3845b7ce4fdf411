/*
 * Draws the app's ic_minus_circle drawable tinted PrimaryOrange, with no content description for
 * accessibility services.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.PrimaryOrange

@Composable
internal fun LaundryDetailMinusCircleIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_minus_circle),
        contentDescription = null,
        tint = PrimaryOrange
    )
}
