package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** Key label shown inside a DTMF keypad button. */
internal class DtmfKeyLabel(private val k: String) {
    /**
     * Takes a RowScope so it fits row-scoped button content, and shows k at 18sp.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(k, fontSize = 18.sp)
    }
}
