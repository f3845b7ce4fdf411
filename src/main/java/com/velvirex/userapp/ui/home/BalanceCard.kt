package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Balance strip at the top of Send Money / Payment. [balanceLabel] is the formatted balance the
 * screen holds; the caption ("Available Balance", "Outstanding balance" or "Balance") comes from
 * the wallet cache.
 */
@Composable
fun BalanceCard(viewModel: PaymentViewModel, balanceLabel: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = viewModel.getBalanceCaption(),
                color = Color(0xFF6B7280),
                fontSize = 12.sp
            )
            Text(
                text = balanceLabel,
                color = if (balanceLabel.startsWith("Due")) Color(0xFFEF4444) else primaryOrange,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
