/*
 * Draws the filled Material contact-phone icon, tinted PrimaryOrange, as a purely decorative
 * image.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.theme.PrimaryOrange

@Composable
internal fun ContactPhoneIcon() {
    Icon(
        imageVector = Icons.Default.ContactPhone,
        contentDescription = null,
        tint = PrimaryOrange
    )
}
