/*
 * A Compose withdraw form with four tabs (Agent, MFS, Bank, Blockchain), where WithdrawViewModel
 * holds the selected tab, operator, recipient, amount, balance and recent entries, and
 * WithdrawDraftStore holds a draft recipient and amount outside the ViewModel. Typing writes each
 * value to both places. Switching tabs or tapping a recent entry calls clearForIndex on the store
 * and then copies its payoutPhone and amount back into the ViewModel. A phone number or crypto
 * address picked by the caller arrives as a parameter and is applied by a keyed effect, depending
 * on the current tab. Next is enabled once amount and recipient are non-empty (and, on Bank, a
 * bank has been picked), and its handler comes from WithdrawConfirmAction.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * The top bar, the Scaffold container, the content column and the status bar all use this one
 * background colour, so the status bar blends into the page.
 */
private val PageBg = Color(0xFFF8F8F8)

/**
 * The pick and scan callbacks only start the flow; their results come back through
 * pickedContactPhone and pickedCryptoAddress on a later composition. onNavigateConfirm is not
 * called here directly; it is handed to WithdrawConfirmAction.
 */
@Composable
fun WithdrawScreen(
    onBackClick: () -> Unit,
    onPickContact: () -> Unit = {},
    onScanCryptoAddress: () -> Unit = {},
    pickedContactPhone: String? = null,
    pickedCryptoAddress: String? = null,
    onNavigateConfirm: (String, String, String, String, String) -> Unit,
    viewModel: WithdrawViewModel = viewModel()
) {
    // Each flag shows one bottom sheet while true, and that sheet's dismiss lambda sets it back to
    // false. remember keeps the flags across recompositions, but not across a configuration
    // change.
    val showCryptoSheet = remember { mutableStateOf(false) }
    val showOperatorSheet = remember { mutableStateOf(false) }
    val showBankSheet = remember { mutableStateOf(false) }

    // collectAsState subscribes to both flows, so the balance label and the Recent row recompose
    // whenever the ViewModel emits a new value.
    val balanceLabel = viewModel.balance.collectAsState()
    val recentForTab = viewModel.recentForTab.collectAsState()

    // The effect is keyed on the value, so it runs only when pickedContactPhone changes; picking
    // the same number twice in a row does not apply it again. The value is trimmed, and null or
    // blank input is ignored. It fills the recipient only when the current tab is not Blockchain
    // (index 3).
    LaunchedEffect(pickedContactPhone) {
        pickedContactPhone?.trim().orEmpty().takeIf { it.isNotBlank() }?.let { phone ->
            if (viewModel.selectedTab != 3) viewModel.onRecipientChange(phone)
        }
    }
    // This is the address counterpart of the contact effect: same trimming and blank check, but it
    // applies only while the Blockchain tab (index 3) is selected, so a scanned address is dropped
    // on the other tabs.
    LaunchedEffect(pickedCryptoAddress) {
        pickedCryptoAddress?.trim().orEmpty().takeIf { it.isNotBlank() }?.let { addr ->
            if (viewModel.selectedTab == 3) viewModel.onRecipientChange(addr)
        }
    }

    // Selection Sheets
    if (showCryptoSheet.value) CryptoSelectionBottomSheet({ showCryptoSheet.value = false }, { viewModel.onCryptoSelected(it) })
    // The two values from the operator sheet are passed to updateOperator unchanged; the bank
    // sheet likewise forwards its three values to updateBank.
    if (showOperatorSheet.value) OperatorSelectionBottomSheet({ showOperatorSheet.value = false }, { n, l -> viewModel.updateOperator(n, l) })
    if (showBankSheet.value) BankSelectionBottomSheet({ showBankSheet.value = false }, { name, code, logo -> viewModel.updateBank(name, code, logo) })

    // darkIcons = true keeps the status bar icons readable on the light PageBg.
    MatchPageStatusBar(PageBg, darkIcons = true)

    // Because the key is Unit, the balance refresh runs once when the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { viewModel.refreshBalanceFromServer() }

    Scaffold(
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(56.dp)
                    .background(PageBg)
                    .padding(horizontal = 8.dp)
            ) {
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier.align(Alignment.CenterStart)
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text(
                    text = "Withdraw",
                    color = Color(0xFF1F2937),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.Center)
                )
                Spacer(modifier = Modifier.size(48.dp).align(Alignment.CenterEnd))
            }
        },
        containerColor = PageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(PageBg)
        ) {
            // SpaceBetween spreads the four tab labels across the full width; the selected tab is
            // read from viewModel.selectedTab on each recomposition.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Each tab runs the same sequence, and the order matters: the tab index is set
                // first, then the draft store is cleared for that index, and only then are its
                // payoutPhone and amount read back into the ViewModel. Reading before clearing
                // would show the previous tab's values. The Bank tab, for example, runs
                // updateTab(2), then clearForIndex(2), then copies payoutPhone into recipient.
                WithdrawTabItem("Agent", viewModel.selectedTab == 0) {
                    viewModel.updateTab(0)
                    WithdrawDraftStore.clearForIndex(0)
                    viewModel.onRecipientChange(WithdrawDraftStore.payoutPhone)
                    viewModel.onAmountChange(WithdrawDraftStore.amount)
                }
                WithdrawTabItem("MFS", viewModel.selectedTab == 1) {
                    viewModel.updateTab(1)
                    WithdrawDraftStore.clearForIndex(1)
                    viewModel.onRecipientChange(WithdrawDraftStore.payoutPhone)
                    viewModel.onAmountChange(WithdrawDraftStore.amount)
                }
                WithdrawTabItem("Bank", viewModel.selectedTab == 2) {
                    viewModel.updateTab(2)
                    WithdrawDraftStore.clearForIndex(2)
                    viewModel.onRecipientChange(WithdrawDraftStore.payoutPhone)
                    viewModel.onAmountChange(WithdrawDraftStore.amount)
                }
                WithdrawTabItem("Blockchain", viewModel.selectedTab == 3) {
                    viewModel.updateTab(3)
                    WithdrawDraftStore.clearForIndex(3)
                    viewModel.onRecipientChange(WithdrawDraftStore.payoutPhone)
                    viewModel.onAmountChange(WithdrawDraftStore.amount)
                }
            }

            // weight(1f) lets this column take all the height left under the tab row, which the
            // weighted Spacer further down needs in order to push the Next button to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .weight(1f)
            ) {
                Text(
                    "Balance: ${balanceLabel.value}",
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = TextSecondary,
                    fontWeight = FontWeight.Normal
                )

                // The Agent tab (index 0) has no operator picker. For the other tabs, the tapped
                // selector opens the crypto sheet for index 3, the bank sheet for index 2 and the
                // mobile operator sheet for index 1.
                if (viewModel.selectedTab != 0) {
                    OperatorSelector(viewModel.selectedOperatorName, viewModel.selectedOperatorLogo) {
                        when (viewModel.selectedTab) {
                            3 -> showCryptoSheet.value = true
                            2 -> showBankSheet.value = true
                            else -> showOperatorSheet.value = true
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // On the Blockchain tab the field uses a text keyboard and a smaller font with
                // tighter letter spacing, so long alphanumeric addresses fit. The other tabs use a
                // phone keyboard and larger digits.
                val isBlockchain = viewModel.selectedTab == 3
                // Each edit is written to both the ViewModel and WithdrawDraftStore.payoutPhone;
                // the store copy is what the tab-switch and recent-entry handlers read back.
                VastTextField(
                    value = viewModel.recipient,
                    onValueChange = {
                        viewModel.onRecipientChange(it)
                        WithdrawDraftStore.payoutPhone = it
                    },
                    label = when (viewModel.selectedTab) {
                        0 -> "Agent phone"
                        2 -> "Account number"
                        3 -> "Wallet Address"
                        else -> "MFS number"
                    },
                    placeholder = when (viewModel.selectedTab) {
                        2 -> "Bank account number"
                        3 -> "Enter or paste address"
                        else -> "01XXXXXXXXX"
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (isBlockchain) KeyboardType.Text else KeyboardType.Phone
                    ),
                    singleLine = true,
                    trailingIcon = {
                        if (isBlockchain) {
                            // Scan and Contact only fire the caller's callbacks; a scanned address
                            // reaches the field later through the pickedCryptoAddress effect.
                            Row(modifier = Modifier.padding(end = 4.dp)) {
                                CryptoInputActionButton(label = "Scan") {
                                    onScanCryptoAddress()
                                }
                                Spacer(Modifier.width(8.dp))
                                CryptoInputActionButton(label = "Contact") {
                                    onPickContact()
                                }
                            }
                        } else {
                            IconButton(onClick = onPickContact) {
                                Icon(Icons.Default.Person, null, tint = PrimaryOrange)
                            }
                        }
                    },
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = Color(0xFF111827),
                        fontSize = if (isBlockchain) 16.sp else 22.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = if (isBlockchain) 0.2.sp else 0.8.sp
                    )
                )
                // The explanatory caption under the recipient field appears only on the Agent tab.
                if (viewModel.selectedTab == 0) {
                    Text(
                        "Vast Agent number (cash-out partner) \u2014 Nearby Map Coming Phase 2",
                        fontSize = 12.sp,
                        color = TextSecondary,
                        modifier = Modifier.padding(start = 4.dp, top = 6.dp)
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // The amount is kept as the raw typed string, mirrored into
                // WithdrawDraftStore.amount; nothing here parses or range-checks it, and any
                // non-empty text counts toward enabling Next.
                VastTextField(
                    value = viewModel.amount,
                    onValueChange = {
                        viewModel.onAmountChange(it)
                        WithdrawDraftStore.amount = it
                    },
                    label = if (isBlockchain) "Amount (BDT debit)" else "Amount",
                    placeholder = "0.00",
                    leadingIcon = { Text("৳") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    textStyle = androidx.compose.ui.text.TextStyle(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // The Recent heading and row appear only when the current tab's list has at least
                // one entry.
                if (recentForTab.value.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(24.dp))
                    Text("Recent", color = Color.Gray, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // forEach runs inside the LazyRow builder and adds one item per
                        // transaction. Entries whose type is exactly "Agent" get an inline card;
                        // every other type uses RecentTxItem.
                        recentForTab.value.forEach { tx ->
                            if (tx.type == "Agent") {
                                // Agent cards have no click handler, so tapping them changes
                                // nothing on the form.
                                item {
                                    Card(
                                        modifier = Modifier.width(140.dp),
                                        shape = RoundedCornerShape(16.dp),
                                        colors = CardDefaults.cardColors(
                                            containerColor = Color(0xFFFFE8D6)
                                        ),
                                        elevation = CardDefaults.cardElevation(1.dp),
                                        border = BorderStroke(1.dp, Color(0xFFFFD1CC))
                                    ) {
                                        Column(Modifier.padding(12.dp)) {
                                            Text(tx.title.orEmpty(), fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 1)
                                            Text(tx.number.orEmpty(), color = Color.Gray, fontSize = 12.sp)
                                            // Null title, number or amount fields render as empty
                                            // text instead of failing.
                                            Text(tx.amount.orEmpty(), color = PrimaryOrange, fontWeight = FontWeight.Bold, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                                        }
                                    }
                                }
                            } else {
                                // The logo is read into a local before the item lambda. A value of
                                // 0 is treated as missing and replaced with the bkash drawable,
                                // because painterResource needs a real resource id.
                                val logo = tx.logo
                                item {
                                    // Tapping a recent entry switches the operator first, then
                                    // clears and reloads the draft for whatever tab
                                    // applyRecentRecipient left selected. It does not copy the
                                    // entry's number into the recipient field.
                                    RecentTxItem(
                                        name = tx.title.orEmpty(),
                                        number = tx.number.orEmpty(),
                                        amount = tx.amount.orEmpty(),
                                        logo = if (logo == 0) R.drawable.bkash else logo,
                                        onClick = {
                                            viewModel.applyRecentRecipient(tx)
                                            WithdrawDraftStore.clearForIndex(viewModel.selectedTab)
                                            viewModel.onRecipientChange(WithdrawDraftStore.payoutPhone)
                                            viewModel.onAmountChange(WithdrawDraftStore.amount)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

                // This weighted spacer takes up the leftover height, keeping the Next button at
                // the bottom of the screen whatever the Recent row contains.
                Spacer(modifier = Modifier.weight(1f))

                // "Select Bank" is the operator name while no bank is chosen, and it blocks Next
                // only on the Bank tab. For example, with tab 2, name "Select Bank", amount "500"
                // and recipient "123", enabled is false. After a bank is picked, the same inputs
                // enable the button.
                val isBlockField = viewModel.selectedTab == 2 && viewModel.selectedOperatorName == "Select Bank"
                val enabled = viewModel.amount.isNotEmpty() &&
                    viewModel.recipient.isNotEmpty() && !isBlockField

                VastButton(
                    text = "Next",
                    enabled = enabled,
                    onClick = WithdrawConfirmAction(viewModel, onNavigateConfirm),
                    modifier = Modifier.padding(bottom = 32.dp)
                )
            }
        }
    }
}

/**
 * Selection is shown by orange bold text plus a short underline, and the parent decides what a tap
 * does. Because clickable comes before padding, the 8dp padding is part of the tap area.
 */
@Composable
fun WithdrawTabItem(label: String, isSelected: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            label,
            color = if (isSelected) PrimaryOrange else Color.Gray,
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
        // The 20dp by 2dp underline is drawn only for the selected tab, so unselected tabs are
        // shorter by that bar and its top padding.
        if (isSelected) {
            Box(Modifier.padding(top = 4.dp).width(20.dp).height(2.dp).background(PrimaryOrange))
        }
    }
}

/**
 * Shows the chosen operator's logo and name as one tappable card, and leaves which sheet to open
 * to the caller's onClick. logo must be a valid drawable id, because painterResource throws for an
 * id it cannot resolve.
 */
@Composable
fun OperatorSelector(name: String, logo: Int, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFFFF1EE)
        ),
        border = BorderStroke(1.dp, Color(0xFFFFD1CC))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The generic bank icon is drawn at 22dp instead of 36dp; the comparison is against
            // that one drawable id, so all other logos use the larger size.
            val isBankIcon = logo == R.drawable.ic_bank
            androidx.compose.foundation.Image(
                painter = androidx.compose.ui.res.painterResource(logo),
                contentDescription = null,
                modifier = Modifier
                    .size(if (isBankIcon) 22.dp else 36.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = androidx.compose.ui.layout.ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                Text("Select Operator", color = Color.Gray, fontSize = 12.sp)
                Text(name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            }
            // The weighted spacer pushes the arrow icon to the right edge, however long the
            // operator name is.
            Spacer(modifier = Modifier.weight(1f))
            Icon(Icons.AutoMirrored.Filled.ArrowForward, null, modifier = Modifier.size(20.dp))
        }
    }
}
