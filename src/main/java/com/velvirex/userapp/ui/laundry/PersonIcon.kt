/*
 * Draws the filled Material person icon tinted PrimaryOrange, matching the phone and contact-phone
 * icons in this package.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.theme.PrimaryOrange

@Composable
internal fun PersonIcon() {
    Icon(
        imageVector = Icons.Default.Person,
        contentDescription = null,
        tint = PrimaryOrange
    )
}
