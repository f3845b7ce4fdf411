/*
 * Wraps the caller's icon content in a Material 3 icon button that calls onBackClick.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun MedicalDoctorProfileScreenBackButton(
    onBackClick: () -> Unit,
    content: @Composable () -> Unit
) {
    IconButton(
        onClick = onBackClick,
        content = content
    )
}
