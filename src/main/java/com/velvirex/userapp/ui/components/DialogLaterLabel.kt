/*
 * Composable row content that shows the text "Later", or its Bengali form when isBn is true,
 * whenever it is invoked.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DialogLaterLabel(
    private val isBn: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(if (isBn) "পরে" else "Later")
    }
}
