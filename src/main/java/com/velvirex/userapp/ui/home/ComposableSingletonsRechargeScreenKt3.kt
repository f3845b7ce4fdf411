/*
 * Draws the ic_bell_custom drawable in black with 10 dp padding; the null content description
 * makes accessibility services skip it, so any label must come from the enclosing control.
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

internal val rechargeScreenLambda3: @Composable () -> Unit = @Composable {
  Icon(
    painterResource(R.drawable.ic_bell_custom),
    null,
    modifier = Modifier.padding(10.dp),
    tint = Color.Black
  )
}
