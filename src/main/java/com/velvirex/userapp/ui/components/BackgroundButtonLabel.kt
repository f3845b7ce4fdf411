/*
 * Composable row content that, when invoked, shows one text label: Bengali when isBn is true,
 * English otherwise.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class BackgroundButtonLabel(
    private val isBn: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(if (isBn) "ব্যাকগ্রাউন্ডে আপডেট" else "Update in background")
    }
}
