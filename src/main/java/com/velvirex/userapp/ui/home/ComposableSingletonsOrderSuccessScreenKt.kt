/*
 * Holds two fixed RowScope label lambdas for the order success screen: a bold Track Order label
 * and a grey, medium-weight Back to Home label.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Suppress("ktlint")
internal val orderSuccessScreenLambda1: @Composable RowScope.() -> Unit = {
    Text("Track Order", fontWeight = FontWeight.Bold, fontSize = 16.sp)
}

/**
 * No font size is set, so this label takes its size from the surrounding text style.
 */
@Suppress("ktlint")
internal val orderSuccessScreenLambda2: @Composable RowScope.() -> Unit = {
    Text(
        "Back to Home",
        color = Color(0xFF6B7280),
        fontWeight = FontWeight.Medium,
    )
}
