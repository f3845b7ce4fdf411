/*
 * Renders the save label as a composable row body. The text comes from the hishab_save resource
 * and is bold, tinted with the accent color given at construction.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.velvirex.userapp.R

internal class AddEntrySaveLabel(
    private val accent: Color,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            stringResource(R.string.hishab_save),
            color = accent,
            fontWeight = FontWeight.Bold,
        )
    }
}
