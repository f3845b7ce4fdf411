/*
 * Draws the ic_phone drawable as a fixed 20 dp square in primaryOrange; with no content
 * description accessibility services treat it as decorative, and having no receiver it fits any
 * composable slot.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange

internal val rechargeScreenLambda6: @Composable () -> Unit = @Composable {
  Icon(
    painterResource(R.drawable.ic_phone),
    null,
    modifier = Modifier.size(20.dp),
    tint = primaryOrange
  )
}
