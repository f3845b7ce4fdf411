/*
 * Shows a modal bottom sheet listing three fixed mobile-money operators as tappable cards, each
 * drawn by OperatorItem. A tap hands the operator's name and drawable id to the caller, then calls
 * onDismiss. The sheet keeps no selection of its own. The caller decides what the choice does and
 * whether the sheet stays on screen, because both a tap and a dismiss request only reach the
 * caller through these callbacks.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

/**
 * Mobile-money operators for a withdraw. Tapping one reports its name and logo, then closes the
 * sheet. The names match WithdrawViewModel's ("bKash", "Nagad", "Upay").
 */
@Composable
fun OperatorSelectionBottomSheet(
    onDismiss: () -> Unit,
    onOperatorSelected: (name: String, logoRes: Int) -> Unit
) {
    // With skipPartiallyExpanded false, the sheet may stop half-open before it expands fully.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // Pairs of display name and drawable id, in the order the rows appear. The list is not
    // remembered, so it is rebuilt on each recomposition.
    val operators = listOf(
        "bKash" to R.drawable.bkash,
        "Nagad" to R.drawable.nagad,
        "Upay" to R.drawable.upay
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = operatorSelectionBottomSheetLambda1
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Select Operator",
                color = Color(0xFF111827),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 20.dp)
            )
            // The order matters: the caller gets the selection before onDismiss, so the caller can
            // store it before it removes the sheet.
            operators.forEach { (name, logoRes) ->
                OperatorItem(
                    name = name,
                    logoRes = logoRes,
                    onClick = {
                        onOperatorSelected(name, logoRes)
                        onDismiss()
                    }
                )
                // A spacer follows every row, including the last, so the 12.dp gap adds to the
                // column's 32.dp bottom padding.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/** One selectable operator or bank row: logo and name. */
@Composable
fun OperatorItem(name: String, logoRes: Int, onClick: () -> Unit) {
    // The whole card is clickable, not just the logo or the text, so a tap anywhere on the row
    // selects it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB)),
        border = BorderStroke(1.dp, Color(0xFFF3F4F6))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description is null because the name text beside the logo already labels
            // the row. ContentScale.Fit keeps the whole logo visible inside the 36.dp square.
            Image(
                painter = painterResource(logoRes),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(name, color = Color(0xFF111827), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
