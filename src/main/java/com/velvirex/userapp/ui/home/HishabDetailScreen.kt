/*
 * Shows one shop's ledger: a balance card with credit and payment totals, a list of its entries,
 * and dialogs for adding or deleting an entry. The screen reads three streams from
 * HishabViewModel: the current shop, the entry totals and an entries LiveData fetched per shopId.
 * It asks the view model to load the shop when shopId is first seen or changes. The two bottom
 * buttons open AddEntryDialog, whose confirm calls addEntry. A long press on an entry card opens a
 * confirmation that calls deleteEntry. HishabEntryCard, AddEntryDialog, StatChip and formatTaka
 * are shared helpers that also work outside this screen.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.db.HishabEntry
import com.velvirex.userapp.db.HishabShop
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.utils.findActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File-wide palette used by every composable below, so the balance colour, the chips and the entry
 * tints stay consistent.
 */
private val PageBg = Color(0xFFF8FAFC)
private val SlateInk = Color(0xFF1E293B)
private val SoftPeach = Color(0xFFFFF8F6)
private val Muted = Color(0xFF64748B)
private val SuccessGreen = Color(0xFF22C55E)
private val FailRed = Color(0xFFEF4444)

@Composable
fun HishabDetailScreen(
    shopId: Long,
    onBackClick: () -> Unit,
    onAskAiClick: () -> Unit = {},
    viewModel: HishabViewModel = viewModel(),
) {
    // The window tweak is skipped in edit mode, such as in a preview, where the view is not hosted
    // by a real activity window.
    val view = LocalView.current
    if (!view.isInEditMode) {
        SideEffect {
            // SideEffect runs after every successful recomposition. If the context has no
            // activity, the block returns and leaves the status bar untouched.
            val window = view.context.findActivity()?.window ?: return@SideEffect
            window.statusBarColor = PageBg.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }
    val shop by viewModel.currentShop.collectAsState()
    // remember keyed on shopId keeps one LiveData-backed flow for each shop. Without it, every
    // recomposition would call getEntries again and restart collection from the empty initial
    // list.
    val entries by remember(shopId) { viewModel.getEntries(shopId).asFlow() }.collectAsState(initial = emptyList())
    val totals by viewModel.entryTotals.collectAsState()
    // A null value means no dialog is open. "PAYMENT" or "CREDIT" opens the add dialog for that
    // entry type.
    var showAddEntryDialog by remember { mutableStateOf<String?>(null) }
    // Holds the entry picked by a long press. A non-null value shows the delete confirmation.
    var entryToDelete by remember { mutableStateOf<HishabEntry?>(null) }
    // Plain remember, not rememberSaveable, so a configuration change shows the balance again.
    // Only the big balance figure is masked; the chips always show amounts.
    var balanceVisible by remember { mutableStateOf(true) }

    // Restarts only when shopId changes, so recompositions do not reload the shop.
    LaunchedEffect(shopId) {
        viewModel.getShopDetails(shopId)
    }

    // Until the shop loads, or if it is null, the card shows 0.0 in the ink colour.
    val balance = shop?.balance ?: 0.0
    // A positive balance is drawn in red and a negative one in green. Zero uses the ink colour.
    val balanceColor = when {
        balance > 0 -> FailRed
        balance < 0 -> SuccessGreen
        else -> SlateInk
    }

    // Only the bottom padding from the Scaffold is applied below, so the list ends above the
    // button bar. The header sits at the top of the column.
    Scaffold(
        modifier = Modifier.navigationBarsPadding(),
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Sets the dialog type to "PAYMENT". The dialog is drawn further down once this
                // state is non-null.
                Button(
                    onClick = { showAddEntryDialog = "PAYMENT" },
                    modifier = Modifier
                        .weight(1f)
                        .height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = FailRed)
                ) {
                    Text(stringResource(R.string.hishab_i_gave))
                }
                // Sets the dialog type to "CREDIT", which AddEntryDialog uses to pick its title
                // and tint.
                Button(
                    onClick = { showAddEntryDialog = "CREDIT" },
                    modifier = Modifier
                        .weight(1f)
                        .height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen)
                ) {
                    Text(stringResource(R.string.hishab_i_got))
                }
            }
        },
        containerColor = PageBg,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = padding.calculateBottomPadding())
                .background(PageBg)
        ) {
            // Falls back to the generic details title while the shop is null.
            HishabPremiumHeader(
                title = shop?.shopName ?: stringResource(R.string.hishab_details),
                onBackClick = onBackClick,
                onAskAiClick = onAskAiClick
            )

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // ---- Summary Card ----
                item {
                    Card(
                        shape = RoundedCornerShape(24.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Column(modifier = Modifier.padding(18.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = stringResource(R.string.hishab_balance),
                                    color = Muted,
                                    fontSize = 12.sp,
                                )
                                // Tapping the eye icon flips balanceVisible. The icon has no
                                // contentDescription.
                                Icon(
                                    imageVector = if (balanceVisible) Icons.Outlined.Visibility else Icons.Outlined.VisibilityOff,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(18.dp)
                                        .clickable { balanceVisible = !balanceVisible },
                                    tint = SlateInk,
                                )
                            }
                            Spacer(Modifier.height(4.dp))
                            // With balanceVisible false, the amount text is replaced by a fixed
                            // mask. balanceColor still applies to the mask.
                            Text(
                                text = if (balanceVisible) formatTaka(balance) else "* * *",
                                color = balanceColor,
                                fontSize = 30.sp,
                                fontWeight = FontWeight.ExtraBold,
                            )
                            Spacer(Modifier.height(14.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                // Both chips take weight 1f, so they split the row evenly after
                                // the 10 dp gap.
                                StatChip(
                                    label = stringResource(R.string.hishab_type_credit),
                                    amount = totals.credit,
                                    color = FailRed,
                                    modifier = Modifier.weight(1f)
                                )
                                StatChip(
                                    label = stringResource(R.string.hishab_type_payment),
                                    amount = totals.payment,
                                    color = SuccessGreen,
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    }
                }

                item {
                    Text(
                        text = stringResource(R.string.hishab_recent_transactions),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 6.dp)
                    )
                }

                // collectAsState starts from emptyList(), so the no-data banner also shows until
                // the LiveData first emits, not only for a shop with no entries.
                if (entries.isEmpty()) {
                    item { HishabNoDataBanner(true) }
                } else {
                    items(entries) { entry: HishabEntry ->

                        HishabEntryCard(
                            entry = entry,
                            onLongPress = { entryToDelete = entry }
                        )
                    }
                }
            }
        }

        // The delegated state is copied into a local so it can be smart-cast to non-null.
        // onConfirm then captures the type the dialog was opened with.
        val addEntryType = showAddEntryDialog
        if (addEntryType != null) {
            // AddEntryDialog leaves composition when showAddEntryDialog is null, so its remembered
            // amount and note start empty each time it opens. The timestamp is taken at the moment
            // of confirm.
            AddEntryDialog(
                type = addEntryType,
                onDismiss = { showAddEntryDialog = null },
                onConfirm = { amount, note ->
                    viewModel.addEntry(
                        shopId = shopId,
                        type = addEntryType,
                        amount = amount,
                        note = note,
                        createdAt = System.currentTimeMillis()
                    )
                    showAddEntryDialog = null
                }
            )
        }
        if (entryToDelete != null) {
            // Delegated state cannot be smart-cast, so it is read into target. The confirm lambda
            // deletes exactly the entry this dialog was opened for.
            val target = entryToDelete!!

            AlertDialog(
                onDismissRequest = { entryToDelete = null },
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.deleteEntry(target)
                        entryToDelete = null
                    }) {
                        Text(stringResource(R.string.hishab_delete), color = FailRed)
                    }
                },
                dismissButton = {
                    TextButton(onClick = { entryToDelete = null }) {
                        Text(stringResource(R.string.hishab_cancel), color = Muted)
                    }
                },
                title = { Text(stringResource(R.string.hishab_delete_confirm)) },
                shape = RoundedCornerShape(20.dp),
                containerColor = Color.White
            )
        }
    }

}

/**
 * Draws one ledger row: a tinted +/− badge, a title and timestamp column that takes the remaining
 * width, and a signed amount. onLongPress is optional; a null value makes the long press do
 * nothing.
 */
@Composable
fun HishabEntryCard(
    entry: HishabEntry,
    onLongPress: (() -> Unit)? = null
) {
    // Any entryType other than "CREDIT", including "PAYMENT" or an unknown value, is drawn as an
    // outgoing entry in red with a minus sign.
    val isCredit = entry.entryType == "CREDIT"
    val tint = if (isCredit) SuccessGreen else FailRed
    // The formatter is created once per card and uses the device locale. It gives day, short month
    // name, then 12-hour time with an am/pm marker.
    val dateFormat = remember { SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()) }

    // A null or empty note falls back to the type label. A note made only of spaces is not empty,
    // so it is shown as it is.
    val title =
        entry.note?.takeIf { it.isNotEmpty() }
            ?: stringResource(
                if (isCredit) R.string.hishab_i_got else R.string.hishab_i_gave,
            )

    // The clip comes before background and the click handler, so both the white fill and the press
    // ripple follow the 16 dp rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .combinedClickable(
                onClick = { },
                onLongClick = { onLongPress?.invoke() }
            )
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(tint.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = if (isCredit) Icons.Filled.Add else Icons.Filled.Remove,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = tint
            )
        }

        Spacer(Modifier.width(12.dp))

        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = title,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                color = SlateInk
            )
            Text(
                text = dateFormat.format(Date(entry.createdAt)),
                fontSize = 12.sp,
                color = Muted
            )
        }

        // The sign comes from the type, not from the amount. For example, a CREDIT of 1500.0 shows
        // "+৳ 1,500.00" and a PAYMENT of 20.0 shows "-৳ 20.00" in a comma-grouping locale.
        Text(
            text = if (isCredit) "+${formatTaka(entry.amount)}"
            else "-${formatTaka(entry.amount)}",
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
            color = tint
        )
    }
}

/**
 * Collects an amount and an optional note and hands them to onConfirm. The dialog does not close
 * itself: the caller must clear its own state in onDismiss and onConfirm.
 */
@Composable
fun AddEntryDialog(
    type: String,
    onDismiss: () -> Unit,
    onConfirm: (amount: Double, note: String) -> Unit
) {
    // Kept as raw text so that partial input such as "12." can be typed. It is parsed only when
    // the button state is checked or confirm is pressed.
    var amount by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // Only "CREDIT" selects the green "got money" title; any other type gets the red "gave money"
    // look.
    val isCredit = type == "CREDIT"
    val tint = if (isCredit) SuccessGreen else FailRed

    // OK is enabled only when the text parses to a number above zero. For example, "12.5" enables
    // it, while "", "0", "-3" and "1,000" (the comma fails to parse) do not. That is why the 0.0
    // fallback in onClick is not reached through the button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onConfirm(amount.toDoubleOrNull() ?: 0.0, note) },
                enabled = amount.toDoubleOrNull() != null && amount.toDouble() > 0
            ) {
                Text(
                    stringResource(android.R.string.ok),
                    color = tint
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.hishab_cancel)) }
        },
        title = {
            Text(
                text = if (isCredit) stringResource(R.string.hishab_got_money) else stringResource(R.string.hishab_gave_money),
                fontWeight = FontWeight.Bold,
                color = SlateInk
            )
        },
        text = {
            Column {
                VastTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    label = stringResource(R.string.hishab_amount),
                    placeholder = "0.00",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                Spacer(Modifier.height(10.dp))
                VastTextField(
                    value = note,
                    onValueChange = { note = it },
                    label = stringResource(R.string.hishab_note),
                    placeholder = stringResource(R.string.hishab_note)
                )
            }
        },
        shape = RoundedCornerShape(22.dp),
        containerColor = Color.White
    )
}

/**
 * Formats with two decimals and grouping separators from the device locale, after a taka sign and
 * a space. For example, 1234.5 gives "৳ 1,234.50" in an English locale, and -250.0 gives "৳
 * -250.00".
 */
fun formatTaka(amount: Double): String {
    return "৳ ${String.format(java.util.Locale.getDefault(), "%,.2f", amount)}"
}

/**
 * Small labelled total used in the summary card. The caller supplies the width through modifier,
 * so the clip, background and padding are added after it.
 */
@Composable
private fun StatChip(
    label: String,
    amount: Double,
    color: Color,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(SoftPeach)
            .padding(14.dp)
    ) {
        Text(label, color = Muted, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Text(
            text = formatTaka(amount),
            color = color,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
    }
}
