/*
 * Collects a wallet top-up amount as a digit string and hands it to `onNext` once it parses to a
 * positive number. The keypad appends or deletes single characters, while the preset chips in
 * `GridLayout` replace the whole string. `HomeViewModel` supplies the user whose balance is shown,
 * and the screen asks it to refresh once on entry. The Next button and the keypad submit key both
 * check the same `canProceed` flag before calling `onNext`.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.VastKeypad
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.WalletManager

@Composable
fun TopUpAmountScreen(
    method: String,
    onBackClick: () -> Unit,
    onNext: (String) -> Unit,
    viewModel: HomeViewModel = viewModel()
) {
    // The amount is kept as text rather than a number so the keypad can edit it character by
    // character. Because it uses `remember`, it starts empty again whenever the screen leaves
    // composition.
    var amount by remember { mutableStateOf("") }
    // `user` is null until the view model emits one, and the balance card then falls back to 0.0.
    val user by viewModel.user.collectAsState()

    // With `Unit` as the key, the refresh runs once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshData()
    }

    val pageBg = Color(0xFFF8F8F8)

    // This is recomputed on every recomposition as `amount` changes. Text that doesn't parse
    // counts as 0.0, so "", "0" and "00" all block, while "05" parses to 5.0 and is accepted.
    val canProceed = amount.isNotEmpty() && (amount.toDoubleOrNull() ?: 0.0) > 0.0

    Scaffold(
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .background(pageBg)
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = onBackClick,
                        modifier = Modifier.size(32.dp)
                    ) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                    Text(
                        text = "Top Up wallet",
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center
                    )
                    // This matches the 32dp back button, so the weighted title is centred across
                    // the full bar rather than in the space after the icon.
                    Spacer(Modifier.width(32.dp))
                }
            }
        },
        bottomBar = {
            Column(modifier = Modifier.background(pageBg)) {
                // `onClick` checks `canProceed` again even though `enabled` already uses it, so
                // this button and the keypad submit follow the same rule.
                Button(
                    onClick = { if (canProceed) onNext(amount) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .semantics {
                            role = Role.Button
                            contentDescription = "Next"
                        },
                    enabled = canProceed,
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (canProceed) primaryOrange else Color(0xFFD1D5DB),
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFFD1D5DB),
                        disabledContentColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 16.dp)
                ) {
                    Text(
                        "Next",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }

                // Digits are appended exactly as the keypad delivers them, with no length cap and
                // no removal of leading zeros. Delete is a no-op on an empty amount, so `dropLast`
                // is only called on a non-empty string. Submit mirrors the Next button, so either
                // path gives `onNext` the same raw string.
                VastKeypad(
                    onDigitClick = { amount += it },
                    onDeleteClick = { if (amount.isNotEmpty()) amount = amount.dropLast(1) },
                    onSubmitClick = { if (canProceed) onNext(amount) }
                )
            }
        },
        containerColor = pageBg
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .background(pageBg)
                .padding(horizontal = 24.dp)
        ) {
            // Current Balance Section
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .background(Color(0xFFFFF1EE), RoundedCornerShape(16.dp))
                    .border(1.dp, Color(0xFFFFD1CC), RoundedCornerShape(16.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Current Balance",
                    color = Color(0xFF9CA3AF),
                    fontSize = 14.sp
                )
                // Formatting of the balance is left to `WalletManager`. This screen only supplies
                // the numeric value, or 0.0 while no user is loaded.
                val balanceText = WalletManager.formatBalanceAmount(user?.balance ?: 0.0)
                Text(
                    text = balanceText,
                    color = primaryOrange,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }

            // Amount Input Section
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(Color(0xFFFFF1EE)),
                contentAlignment = Alignment.Center
            ) {
                // When the amount is empty the field shows placeholder text; otherwise it shows
                // the raw string with a currency sign in front, for example "৳ 150".
                if (amount.isEmpty()) {
                    Text(
                        text = "Enter the amount of topup",
                        color = Color(0xFFD1D5DB),
                        fontSize = 16.sp
                    )
                } else {
                    Text(
                        text = "৳ $amount",
                        color = Color.Black,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Grid Selection
            GridLayout(
                modifier = Modifier.padding(top = 24.dp),
                columns = 3,
                items = listOf("50", "100", "150", "200", "250", "300", "350", "400", "500"),
                onItemClick = { amount = it }
            )

            // This gives the scrolling content bottom space so the last row of chips is not flush
            // against the edge of the scroll area.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Lays `items` out in rows of `columns` equal-width clickable chips. Each chip shows its item with
 * a currency sign but passes `onItemClick` the bare item string, such as "100", which the top-up
 * screen uses as the new amount. `columns` must be positive, because `chunked` throws
 * `IllegalArgumentException` for a size of zero or less.
 */
@Composable
fun GridLayout(
    modifier: Modifier = Modifier,
    columns: Int,
    items: List<String>,
    onItemClick: (String) -> Unit
) {
    Column(modifier = modifier) {
        // `chunked` splits the items into rows of `columns`, and only the last row can be shorter.
        // For example, 9 items in 3 columns give three full rows, while 7 items would leave a last
        // row of 1.
        items.chunked(columns).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // Every chip takes weight 1f, so the cells in a row share the width equally. The
                // 6dp padding is applied after the weight, so it sits inside each cell's share.
                rowItems.forEach { item ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(6.dp)
                            .height(44.dp)
                            .clip(RoundedCornerShape(22.dp))
                            .background(Color(0xFFF3F4F6))
                            .clickable { onItemClick(item) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "৳ $item",
                            color = Color.Black,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // Fill remaining columns with empty space if row is not full
                repeat(columns - rowItems.size) {
                    // Each filler takes the same weight as a chip. A lone item in a 3-column row
                    // therefore keeps one third of the width instead of stretching across the
                    // whole row.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
