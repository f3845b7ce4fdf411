/*
 * Supplies the back icon button as a composable lambda object and forwards taps straight to the
 * given callback.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Isolated @Composable for Back button. */
internal class MedicalPrescriptionBackIconContent(
    private val onBackClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The button has no click logic of its own, so onBackClick runs as given.
        IconButton(
            onClick = onBackClick,
            content = { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
        )
    }
}
