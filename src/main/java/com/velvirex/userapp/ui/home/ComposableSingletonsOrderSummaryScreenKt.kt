/*
 * Holds fixed composable lambdas for the order summary screen: a padded back-arrow icon and a
 * confirm-order label. The label has a RowScope receiver, so it must be placed in a row slot such
 * as button content.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Because an explicit tint is passed, this arrow keeps its own color instead of following the
 * container's content color.
 */
@Suppress("ktlint")
internal val orderSummaryScreenLambda1: @Composable () -> Unit = {
    Icon(
        androidx.compose.ui.res.painterResource(com.velvirex.userapp.R.drawable.ic_back_arrow),
        null,
        modifier = Modifier.padding(12.dp),
        tint = Color(0xFF111827),
    )
}

/**
 * The label comes from a string resource, so it is localized, unlike the hard-coded labels
 * elsewhere.
 */
@Suppress("ktlint")
internal val orderSummaryScreenLambda2: @Composable RowScope.() -> Unit = {
    Text(
        androidx.compose.ui.res.stringResource(com.velvirex.userapp.R.string.confirm_order),
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
