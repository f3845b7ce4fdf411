/*
 * Shows a modal bottom sheet listing a fixed set of banks, each drawn as an OperatorItem with a
 * spacer after it. Tapping a bank passes its display name, short company id and logo resource to
 * onBankSelected, then calls onDismiss. Swiping or tapping outside calls only onDismiss. The sheet
 * itself never hides, so whether it leaves the screen is decided by the caller's state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

@Composable
fun BankSelectionBottomSheet(
    onDismiss: () -> Unit,
    onBankSelected: (name: String, companyId: String, logoRes: Int) -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may rest half-open before the user drags
    // it fully up.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // Each Triple holds the display name, the id handed to onBankSelected, and the logo. All five
    // share ic_bank, and the list is rebuilt on every recomposition.
    val banks = listOf(
        Triple("Dutch-Bangla Bank", "DBBL", R.drawable.ic_bank),
        Triple("BRAC Bank", "BRAC", R.drawable.ic_bank),
        Triple("City Bank", "CITY", R.drawable.ic_bank),
        Triple("Islami Bank", "IBBL", R.drawable.ic_bank),
        Triple("Sonali Bank", "SONALI", R.drawable.ic_bank)
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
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
                text = "Select Bank",
                color = Color(0xFF111827),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 20.dp)
            )

            // The destructuring order must match the Triple order. Selection is reported before
            // onDismiss, so the caller has the choice before closing the sheet.
            banks.forEach { (name, companyId, logoRes) ->
                OperatorItem(
                    name = name,
                    logoRes = logoRes,
                    onClick = {
                        onBankSelected(name, companyId, logoRes)
                        onDismiss()
                    }
                )
                // The spacer also follows the last item, so the sheet ends with 12dp plus the 32dp
                // bottom padding.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}
