/*
 * Draws the app's ic_back drawable in black as a decorative icon with no content description.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.velvirex.userapp.R

@Composable
internal fun LaundryCustomerDetailsBackIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = null,
        tint = Color.Black
    )
}
