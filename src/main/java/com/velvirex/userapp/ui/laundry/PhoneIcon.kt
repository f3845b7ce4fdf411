/*
 * Draws the filled Material phone icon tinted PrimaryOrange, matching the person and contact-phone
 * icons in this package.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.theme.PrimaryOrange

@Composable
internal fun PhoneIcon() {
    Icon(
        imageVector = Icons.Default.Phone,
        contentDescription = null,
        tint = PrimaryOrange
    )
}
