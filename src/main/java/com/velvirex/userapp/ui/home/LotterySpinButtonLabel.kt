package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Label of the spin button, depending on whether the wheel is spinning. */
internal fun lotterySpinButtonLabel(isSpinning: Boolean): @Composable RowScope.() -> Unit =
    {
        Text(
            text = if (isSpinning) "Spinning..." else "Spin Wheel",
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }
