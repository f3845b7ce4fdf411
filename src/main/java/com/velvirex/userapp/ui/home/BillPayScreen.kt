/*
 * Lays out bill pay: a top bar, a tab row for Mobile, Internet and Electricity, a balance row, the
 * form of the selected tab, and the shared bottom navigation. The screen itself holds only the
 * selected tab. Each form keeps its own input in saveable state and, on submit, hands raw strings
 * to the caller's callback. All checks and the payment itself are left to the caller. Mobile and
 * Internet share NumberTopUpForm, differing only in button text, quick amounts, callback and
 * footer. Electricity has its own provider list and fields.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

/** Electricity providers and the code each one is billed under. */
private val ElectricityProviders = listOf(
    "DESCO" to "DESCO",
    "DPDC" to "DPDC",
    "NESCO" to "NESCO",
    "BPDB" to "BPDB",
    "Palli Bidyut (REB)" to "REB",
    "West Zone (WZPDCL)" to "WZPDCL",
)

/**
 * Bill pay with three tabs. Mobile and Internet top up a mobile number ([onTopUpMobile],
 * [onTopUpInternet] get number, operator and amount); Electricity pays a meter or customer
 * account ([onPayUtility] gets account, provider code and amount).
 */
@Composable
fun BillPayScreen(
    onBack: () -> Unit,
    userBalance: Double,
    initialTab: BillPayTab,
    onNavigate: (String) -> Unit,
    onTopUpInternet: (String, String, String) -> Unit,
    onTopUpMobile: (String, String, String) -> Unit,
    onPayUtility: (String, String, String) -> Unit,
    onBackToMenu: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenWallet: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // Keyed on initialTab, so a new initialTab from the caller resets the selection. A
    // configuration change or a restored state keeps the user's pick.
    var selectedTab by rememberSaveable(initialTab) { mutableStateOf(initialTab) }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.Black)
                }
                Text(
                    text = "Bill Pay",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onOpenNotifications) {
                    Icon(Icons.Filled.Notifications, contentDescription = "Notifications", tint = Color.Black)
                }
                IconButton(onClick = onOpenSettings) {
                    Icon(Icons.Filled.Settings, contentDescription = "Settings", tint = Color.Black)
                }
            }
        },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onBackToMenu,
                onOrdersClick = onOpenOrders,
                onWalletClick = onOpenWallet,
                onProfileClick = onOpenProfile,
                onRewardsClick = { onNavigate("rewards") },
                onUpgradeClick = onOpenOrders,
                activeTab = "none",
            )
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The tab order and the indicator position both come from BillPayTab's declaration
            // order through ordinal. Reordering the enum reorders the tabs, and the indicator
            // follows.
            TabRow(
                selectedTabIndex = selectedTab.ordinal,
                containerColor = Color.White,
                contentColor = primaryOrange,
                indicator = { positions ->
                    TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(positions[selectedTab.ordinal]),
                        color = primaryOrange,
                    )
                },
            ) {
                // Labels are the enum constant names as written, so renaming a constant changes
                // the visible text.
                BillPayTab.entries.forEach { tab ->
                    Tab(
                        selected = selectedTab == tab,
                        onClick = { selectedTab = tab },
                        text = {
                            Text(
                                text = tab.name,
                                fontWeight = if (selectedTab == tab) FontWeight.Bold else FontWeight.Normal,
                                color = if (selectedTab == tab) primaryOrange else Color(0xFF64748B),
                            )
                        },
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
            ) {
                // The balance row shows on every tab. Its top-up goes through onNavigate with a
                // route string rather than a dedicated callback.
                RechargeBalanceRow(userBalance = userBalance, onTopUp = { onNavigate("top_up_wallet") })
                Spacer(Modifier.height(20.dp))
                // Only the selected tab's form is composed.
                when (selectedTab) {
                    // The footer slot lets the same form show a link to the recharge screen here
                    // and a note on the Internet tab.
                    BillPayTab.Mobile -> NumberTopUpForm(
                        buttonText = "Recharge",
                        quickAmounts = listOf("20", "50", "100", "200", "500"),
                        onSubmit = onTopUpMobile,
                        footer = {
                            TextButton(onClick = { onNavigate("mobile_recharge") }) {
                                Text("Open mobile recharge", color = primaryOrange)
                            }
                        },
                    )
                    BillPayTab.Internet -> NumberTopUpForm(
                        buttonText = "Buy internet pack",
                        quickAmounts = listOf("49", "99", "149", "299", "499"),
                        onSubmit = onTopUpInternet,
                        footer = {
                            Text(
                                text = "The pack for the chosen amount is added to the number.",
                                color = Color(0xFF64748B),
                                fontSize = 12.sp,
                            )
                        },
                    )
                    // The provider code, not the display name, is what this form hands to
                    // onPayUtility.
                    BillPayTab.Electricity -> ElectricityForm(onPayUtility = onPayUtility)
                }
            }
        }
    }
}

/**
 * Number-based top-up form. The operator comes from the number's prefix when operatorFromPrefix
 * recognizes it, otherwise from the user's pick in the sheet.
 */
@Composable
private fun NumberTopUpForm(
    buttonText: String,
    quickAmounts: List<String>,
    onSubmit: (String, String, String) -> Unit,
    footer: @Composable () -> Unit,
) {
    var number by rememberSaveable { mutableStateOf("") }
    var pickedOperator by rememberSaveable { mutableStateOf("") }
    var amount by rememberSaveable { mutableStateOf("") }
    // Sheet visibility uses plain remember, so the sheet closes after a configuration change while
    // the typed fields survive.
    var showOperatorSheet by remember { mutableStateOf(false) }
    // Recomputed on every recomposition from the current number. A recognized prefix overrides a
    // manual pick at once. pickedOperator stays stored and is used again once the prefix is no
    // longer recognized.
    val detected = operatorFromPrefix(number)
    val operator = detected ?: pickedOperator

    if (showOperatorSheet) {
        // Picking an operator stores it and closes the sheet in one step. Dismissing closes the
        // sheet without changing the pick.
        MobileOperatorSheet(
            onDismiss = { showOperatorSheet = false },
            onSelected = {
                pickedOperator = it
                showOperatorSheet = false
            },
        )
    }

    // MobileRechargeFields only renders the values and reports edits. All three values live in
    // this form.
    MobileRechargeFields(
        number = number,
        onNumberChange = { number = it },
        operator = operator,
        operatorDetected = detected != null,
        onPickOperator = { showOperatorSheet = true },
        amount = amount,
        onAmountChange = { amount = it },
        quickAmounts = quickAmounts,
    )
    Spacer(Modifier.height(8.dp))
    footer()
    Spacer(Modifier.height(16.dp))
    // The three strings are passed as they stand, possibly empty; validating them is left to
    // onSubmit.
    Button(
        onClick = { onSubmit(number, operator, amount) },
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(26.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
    ) {
        Text(buttonText, color = Color.White, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun ElectricityForm(onPayUtility: (String, String, String) -> Unit) {
    // Empty until the user taps a provider row. Until then, onPayUtility receives an empty
    // provider code.
    var providerCode by rememberSaveable { mutableStateOf("") }
    var account by rememberSaveable { mutableStateOf("") }
    var amount by rememberSaveable { mutableStateOf("") }
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = primaryOrange,
        unfocusedBorderColor = Color(0xFFE2E8F0),
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
    )

    Text("Provider", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A row counts as selected when its code matches providerCode, so the rows act as a
        // single-choice list.
        ElectricityProviders.forEach { (name, code) ->
            val selected = providerCode == code
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) Color(0xFFFFF1EE) else Color.White)
                    .border(1.dp, if (selected) primaryOrange else Color(0xFFE2E8F0), RoundedCornerShape(12.dp))
                    .clickable { providerCode = code }
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(name, color = Color(0xFF111827), modifier = Modifier.weight(1f))
                if (selected) Text("Selected", color = primaryOrange, fontSize = 12.sp)
            }
        }
    }
    Spacer(Modifier.height(16.dp))
    Text("Meter / account number", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    OutlinedTextField(
        value = account,
        onValueChange = { account = it.take(24) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Account number", color = Color(0xFF94A3B8)) },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        colors = fieldColors,
    )
    Spacer(Modifier.height(16.dp))
    Text("Amount", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    OutlinedTextField(
        value = amount,
        onValueChange = { input -> amount = input.filter { it.isDigit() }.take(6) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Minimum ৳50", color = Color(0xFF94A3B8)) },
        prefix = { Text("৳ ") },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        colors = fieldColors,
    )
    Spacer(Modifier.height(24.dp))
    // The arguments go in the order account, provider code, amount, which is the order
    // onPayUtility expects.
    Button(
        onClick = { onPayUtility(account, providerCode, amount) },
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(26.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
    ) {
        Text("Pay bill", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
