/*
 * Renders a loan summary card from four amounts fixed at construction. The invoke operator is an
 * extension on ColumnScope, so it can only be called inside a Column. It draws a bold title, a
 * light divider, then four label and value rows.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LoanSummaryContent(
    private val emi: Double,
    private val interestRatePct: Double,
    private val processingFee: Double,
    private val totalRepayable: Double,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Loan Summary",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp),
                color = Color(0xFFEEEEEE),
            )
            // Amounts use two decimals after the taka sign, so an emi of 1234.567 shows as
            // "৳1234.57"; format follows the default locale.
            SummaryRow("Monthly EMI", "৳${"%.2f".format(emi)}")
            // One decimal and no currency sign, so 12.0 renders "12.0% p.a.".
            SummaryRow("Interest Rate", "${"%.1f".format(interestRatePct)}% p.a.")
            SummaryRow("Processing Fee (2%)", "৳${"%.2f".format(processingFee)}")
            // Only this row passes bold = true.
            SummaryRow("Total Repayable", "৳${"%.2f".format(totalRepayable)}", bold = true)
        }
    }
}
