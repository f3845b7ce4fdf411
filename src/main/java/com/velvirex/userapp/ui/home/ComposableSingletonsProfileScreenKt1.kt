/*
 * Draws a white back icon from the ic_back drawable with 8 dp padding; its "Back" description
 * gives accessibility services a label to announce.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R

internal val profileScreenLambda1: @Composable () -> Unit = @Composable {
  Icon(
    painterResource(R.drawable.ic_back),
    "Back",
    modifier = Modifier.padding(8.dp),
    tint = Color.White
  )
}
