/*
 * Lays out a 14 dp orange document icon, a 6 dp gap and the ADD MONEY label; the RowScope receiver
 * means the caller's Row places these three children left to right.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange

internal val rechargeScreenLambda4: @Composable RowScope.() -> Unit = @Composable {
  Icon(
    painterResource(R.drawable.ic_document),
    null,
    modifier = Modifier.size(14.dp),
    tint = primaryOrange
  )
  // This spacer is the only gap between icon and label, since neither Icon nor Text adds padding
  // here.
  Spacer(modifier = Modifier.width(6.dp))
  Text("ADD MONEY", color = primaryOrange, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
}
