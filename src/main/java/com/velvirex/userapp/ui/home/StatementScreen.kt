/*
 * Shows a wallet statement screen: it reads the transaction list and raw balance from
 * WalletViewModel, keeps the transactions dated in the selected month, and shows them newest
 * first. Each transaction goes through one path: classifyTx picks its TxKind from its type text,
 * falling back to keywords and a leading plus sign. That kind sets the row's icon, colours and
 * fallback title, the sign of its amount label, and whether its amount counts as money in or money
 * out. Balance totals for the month come from those sums and the current balance. Timestamps are
 * strings, parsed by trying several date patterns in turn and then epoch milliseconds.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.PrimaryOrange

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private val PageBg = Color(0xFFF8F8F8)
private val CreditGreen = Color(0xFF22C55E)
private val DebitRed = Color(0xFFEF4444)

@Composable
fun StatementScreen(
    onBackClick: () -> Unit,
    viewModel: WalletViewModel = viewModel(),
) {
    val transactions by viewModel.transactions.collectAsState()
    val rawBalance by viewModel.rawBalance.collectAsState()
    var activeTab by remember { mutableIntStateOf(0) } // 0 = Balance, 1 = Statements
    // Starts at the first day of the current month at midnight in the device time zone. Only its
    // year and month matter to isInMonth, and its millis serve as the cache key below.
    val selectedMonth = remember {
        mutableStateOf(
            Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
        )
    }
    val monthLabelFormatter = remember { SimpleDateFormat("MMMM yyyy", Locale.getDefault()) }
    // Keyed on the millis rather than the Calendar because the state holds a mutable Calendar
    // object, so the label is reformatted only when the instant it points to changes.
    val monthLabel = remember(selectedMonth.value.timeInMillis) {
        monthLabelFormatter.format(selectedMonth.value.time)
    }

    // Transactions whose timestamp cannot be parsed fail isInMonth and are dropped, so every kept
    // entry parses and the 0L fallback in the sort is never the deciding value. The list is
    // rebuilt when either the transactions or the selected month change.
    val monthTransactions = remember(transactions, selectedMonth.value.timeInMillis) {
        transactions
            .filter { tx -> isInMonth(tx.timestamp, selectedMonth.value) }
            .sortedByDescending { parseTimestamp(it.timestamp)?.time ?: 0L }
    }

    // Sums the magnitudes of TopUp and Receive amounts. parseAmountValue drops signs, so "+500"
    // and "500" both add 500.
    val moneyIn = remember(monthTransactions) {
        monthTransactions
            .filter { classifyTx(it) == TxKind.TopUp || classifyTx(it) == TxKind.Receive }
            .sumOf { parseAmountValue(it.amount).toDouble() }
    }
    // Withdraw, Send and Payment amounts are summed as positive magnitudes, so together with money
    // in every kind lands in exactly one of the two totals.
    val moneyOut = remember(monthTransactions) {
        monthTransactions
            .filter { classifyTx(it) == TxKind.Withdraw || classifyTx(it) == TxKind.Send || classifyTx(it) == TxKind.Payment }
            .sumOf { parseAmountValue(it.amount).toDouble() }
    }

    val currentBalance = rawBalance.toDouble()
    // Works the month's opening balance backwards from the current balance. For example, a current
    // balance of 3000, money in of 500 and money out of 1200.5 give 3000 − 500 + 1200.5 = 3700.5.
    val startingBalance = currentBalance - moneyIn + moneyOut

    // The list is sorted newest first, so the first entry is the latest in the month. An empty
    // month shows "—".
    val lastUpdate = remember(monthTransactions) {
        monthTransactions.firstOrNull()?.timestamp?.let { formatDisplayTime(it) } ?: "—"
    }

    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshBalance()
    }

    MatchPageStatusBar(PageBg, darkIcons = true)

    Scaffold(
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(56.dp)
                    .background(PageBg)
                    .padding(horizontal = 8.dp),
            ) {
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier.align(Alignment.CenterStart),
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                    )
                }
                Text(
                    text = "Statements",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF1F2937),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // Fills the same 48dp at the right end that the back button takes at the left.
                Spacer(Modifier.size(48.dp).align(Alignment.CenterEnd))
            }
        },
        containerColor = PageBg,
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(PageBg),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Tabs
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(Color.White),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    StatementTab(
                        modifier = Modifier.weight(1f),
                        text = "Balance",
                        selected = activeTab == 0,
                        onClick = { activeTab = 0 },
                    )
                    StatementTab(
                        modifier = Modifier.weight(1f),
                        text = "Statements",
                        selected = activeTab == 1,
                        onClick = { activeTab = 1 },
                    )
                }
            }

            // The Balance tab puts the summary card and spacers above the month heading. The
            // Statements tab shows only the heading. Both tabs then list the same
            // monthTransactions.
            if (activeTab == 0) {
                item {
                    Spacer(Modifier.height(10.dp))
                }

                item {
                    // The card reads as an equation: starting balance plus money in minus money
                    // out, with the closing balance shown on the row below.
                    Surface(
                        shape = RoundedCornerShape(14.dp),
                        color = Color.White,
                        tonalElevation = 2.dp,
                        shadowElevation = 2.dp,
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 18.dp, horizontal = 10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = "Last update : $lastUpdate",
                                color = Color(0xFF1E2937),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            )

                            Spacer(Modifier.height(8.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceEvenly,
                            ) {
                                BalanceInfo(
                                    modifier = Modifier,
                                    label = "Starting Balance",
                                    amount = formatMoney(startingBalance),
                                    amountColor = Color(0xFF1E2937),
                                )
                                Text(
                                    text = "+",
                                    modifier = Modifier.padding(horizontal = 6.dp),
                                    color = Color(0xFF1E2937),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                BalanceInfo(
                                    modifier = Modifier,
                                    label = "Money In",
                                    amount = formatMoney(moneyIn),
                                    amountColor = CreditGreen,
                                )
                                Text(
                                    text = "-",
                                    modifier = Modifier.padding(horizontal = 6.dp),
                                    color = Color(0xFF1E2937),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                BalanceInfo(
                                    modifier = Modifier,
                                    label = "Money Out",
                                    amount = formatMoney(moneyOut),
                                    amountColor = DebitRed,
                                )
                            }

                            Spacer(Modifier.height(10.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceEvenly,
                            ) {
                                BalanceInfo(
                                    modifier = Modifier,
                                    label = "Closing Balance",
                                    amount = formatMoney(currentBalance),
                                    amountColor = PrimaryOrange,
                                )
                            }
                        }
                    }
                }

                item {
                    Spacer(Modifier.height(14.dp))
                }
                item {
                    Text(
                        text = "Transactions in $monthLabel",
                        color = Color(0xFF1E2937),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                item {
                    Spacer(Modifier.height(8.dp))
                }
            } else {
                item {
                    Text(
                        text = "Transactions in $monthLabel",
                        color = Color(0xFF1E2937),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Here the heading and its spacer share one item, so the LazyColumn's 10dp
                    // item spacing is not added between them.
                    Spacer(Modifier.height(8.dp))
                }
            }

            // A single empty-state item stands in for the list when the month has no parseable
            // transactions.
            if (monthTransactions.isEmpty()) {
                item {
                    EmptyHistoryState()
                }
            } else {
                items(monthTransactions) { tx ->
                    TransactionItemRow(tx = tx)
                }
            }
        }
    }
}

@Composable
private fun StatementTab(
    modifier: Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = text,
            color = if (selected) PrimaryOrange else Color(0xFF9CA3AF),
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        // The bar is drawn even when the tab is not selected, just transparent, so both tabs keep
        // the same height and the labels do not shift when selection changes.
        Box(
            modifier = Modifier
                .width(48.dp)
                .height(3.dp)
                .background(if (selected) PrimaryOrange else Color.Transparent),
        )
    }
}

/**
 * Stacks a grey label over a bold amount, both centred. The caller passes the amount already
 * formatted.
 */
@Composable
fun BalanceInfo(
    modifier: Modifier,
    label: String,
    amount: String,
    amountColor: Color = Color(0xFF111827),
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = label,
            color = Color(0xFF6B7280),
            fontSize = 13.sp,
        )
        Text(
            text = amount,
            modifier = Modifier.padding(top = 4.dp),
            color = amountColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
fun TransactionItemRow(tx: Transaction) {
    val kind = classifyTx(tx)
    // A stored amount that already carries a sign keeps it, so the text sign comes from the data,
    // while the colour below always comes from the kind.
    val signed = signedAmountLabel(tx, kind)
    val amountColor = when (kind) {
        TxKind.TopUp, TxKind.Receive -> CreditGreen
        else -> DebitRed
    }

    val icon = iconForKind(kind)
    // The when has no else and still lists all five kinds, so adding a TxKind value makes this
    // fail to compile until it gets a background.
    val iconBg = when (kind) {
        TxKind.TopUp, TxKind.Receive -> Color(0xFFECFDF5)
        TxKind.Withdraw -> Color(0xFFFEF3C7)
        TxKind.Send -> Color(0xFFFFF1EE)
        TxKind.Payment -> Color(0xFFF3F4F6)
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(iconBg),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = when (kind) {
                        TxKind.TopUp, TxKind.Receive -> CreditGreen
                        TxKind.Withdraw -> Color(0xFFD97706)
                        else -> PrimaryOrange
                    },
                )
            }

            Spacer(Modifier.width(12.dp))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = tx.title?.takeIf { it.isNotBlank() } ?: kindLabel(kind),
                    color = Color(0xFF111827),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = tx.description?.takeIf { it.isNotBlank() } ?: (tx.type ?: ""),
                    color = Color(0xFF6B7280),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = formatDisplayTime(tx.timestamp),
                    modifier = Modifier.padding(top = 2.dp),
                    color = Color(0xFF9CA3AF),
                    fontSize = 11.sp,
                )
            }

            Text(
                text = signed,
                color = amountColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

private fun iconForKind(kind: TxKind): ImageVector = when (kind) {
    TxKind.TopUp -> Icons.Filled.Add
    TxKind.Receive -> Icons.AutoMirrored.Filled.CallReceived
    TxKind.Withdraw -> Icons.Filled.AccountBalance
    TxKind.Send -> Icons.AutoMirrored.Filled.Send
    TxKind.Payment -> Icons.Filled.Payments
}

private fun kindLabel(kind: TxKind): String = when (kind) {
    TxKind.TopUp -> "Top Up"
    TxKind.Receive -> "Received"
    TxKind.Withdraw -> "Withdraw"
    TxKind.Send -> "Send Money"
    TxKind.Payment -> "Payment"
}

/**
 * Checks the explicit type first and uses the text heuristics only when the type is not one of the
 * known spellings. Matching trims and lowercases, so " Transfer " becomes Send.
 */
private fun classifyTx(tx: Transaction): TxKind {
    val typeRaw = tx.type.orEmpty()
    val type = typeRaw.trim().lowercase(Locale.getDefault())
    val amountStr = tx.amount.orEmpty().trim()
    // Type, title and description are joined into one lowercase string so each keyword check below
    // looks at all three fields at once. Null fields are skipped.
    val textBlob = listOf(tx.type, tx.title, tx.description)
        .mapNotNull { it }
        .joinToString(" ")
        .lowercase(Locale.getDefault())

    // Prefer explicit `type` values.
    when (type) {
        "top up", "topup" -> return TxKind.TopUp
        "withdraw", "withdrawal" -> return TxKind.Withdraw
        "send", "send money", "transfer" -> return TxKind.Send
        "receive", "received" -> return TxKind.Receive
        "payment" -> return TxKind.Payment
    }

    // Fallback heuristics when `type` is missing/mismapped.
    return when {
        // A leading plus sign is tested before any keyword. "+100" with the title "MFS top up" is
        // TopUp, while "+100" titled "Gift" is Receive, even if its text mentions withdraw.
        amountStr.startsWith("+") && (textBlob.contains("top up") || textBlob.contains("topup") || textBlob.contains("blockchain") || textBlob.contains("mfs") || textBlob.contains("balance added")) ->
            TxKind.TopUp
        amountStr.startsWith("+") -> TxKind.Receive
        // Order decides overlaps: text with both "withdraw" and "transfer" is a Withdraw, because
        // this check comes first.
        textBlob.contains("withdraw") -> TxKind.Withdraw
        // The word-boundary regex matches "send" as a whole word but not inside "sender" or
        // "sending".
        textBlob.contains("send money") || textBlob.contains("transfer") || Regex("\\bsend\\b").containsMatchIn(textBlob) -> TxKind.Send
        textBlob.contains("receive") || textBlob.contains("received") || textBlob.contains("incoming") -> TxKind.Receive
        // Without a plus sign, credit words such as "credited" or "admin credit" still make a
        // TopUp. Anything matching none of the checks defaults to Payment.
        textBlob.contains("top up") || textBlob.contains("topup") || textBlob.contains("blockchain") || textBlob.contains("balance added") || textBlob.contains("admin credit") || textBlob.contains("mfs top") || textBlob.contains("credited") ->
            TxKind.TopUp
        else -> TxKind.Payment
    }
}

private fun signedAmountLabel(tx: Transaction, kind: TxKind): String {
    val raw = tx.amount.orEmpty().trim()
    // Covers the ASCII plus and hyphen and the Unicode minus sign. A raw string with a sign is
    // returned as written, except that a leading Unicode minus is swapped for a hyphen so all
    // negative labels look the same.
    if (raw.startsWith("+") || raw.startsWith("-") || raw.startsWith("−")) {
        return if (raw.startsWith("−")) raw.replaceFirst("−", "-") else raw
    }

    val v = parseAmountValue(raw)
    // Unsigned amounts are re-formatted with grouping and two decimals. For a Payment, "1200.5"
    // becomes "-৳1,200.50", with the sign taken from the kind.
    val absText = String.format(Locale.getDefault(), "৳%,.2f", v)
    return when (kind) {
        TxKind.TopUp, TxKind.Receive -> "+$absText"
        else -> "-$absText"
    }
}

/**
 * Returns the magnitude only. Currency sign, commas and every plus, hyphen and Unicode minus are
 * removed, so "-৳1,250.00" gives 1250.0. Text that still fails to parse gives 0, which adds
 * nothing to the totals.
 */
private fun parseAmountValue(amount: String?): Float {
    val s = amount.orEmpty()
    if (s.isBlank()) return 0f
    return s
        .replace("৳", "")
        .replace(",", "")
        .replace("+", "")
        .replace("-", "")
        .replace("−", "")
        .trim()
        .toFloatOrNull() ?: 0f
}

private fun formatMoney(value: Double): String {
    // Unlike the row labels this puts a space after the currency sign and keeps any sign of the
    // value. Grouping and decimal marks follow the device locale.
    return String.format(Locale.getDefault(), "৳ %,.2f", value)
}

private fun parseTimestamp(raw: String?): Date? {
    val s = raw.orEmpty()
    if (s.isBlank()) return null

    // DateFormat.parse(String) accepts a match on just the start of the text, so the order
    // matters. If "yyyy-MM-dd" came first it would accept any ISO string and drop the time, so the
    // longest patterns are tried first.
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
    )

    patterns.forEach { pattern ->
        try {
            // Locale.US keeps digit parsing independent of the device language. A new formatter is
            // made for each attempt.
            val sdf = SimpleDateFormat(pattern, Locale.US)
            // Patterns with a literal 'Z' treat the clock time as UTC. For XXX patterns, the
            // offset in the string decides the instant. The two patterns without a zone are read
            // in the device's default time zone.
            if (pattern.contains("'Z'") || pattern.contains("XXX")) {
                sdf.timeZone = TimeZone.getTimeZone("UTC")
            }
            return sdf.parse(s)
        } catch (e: Exception) {
            // try next
        }
    }

    // Last resort: try epoch millis.
    return s.toLongOrNull()?.let { Date(it) }
}

private fun isInMonth(timestamp: String?, month: Calendar): Boolean {
    val date = parseTimestamp(timestamp) ?: return false
    // Compares year and month in the device's default time zone, so a UTC timestamp near midnight
    // at a month boundary can fall in the neighbouring month.
    val txCal = Calendar.getInstance().apply { time = date }
    return txCal.get(Calendar.YEAR) == month.get(Calendar.YEAR) &&
        txCal.get(Calendar.MONTH) == month.get(Calendar.MONTH)
}

private fun formatDisplayTime(raw: String?): String {
    val date = parseTimestamp(raw) ?: return "—"
    // Twelve-hour time with an am/pm marker, then day, month and two-digit year. The marker's text
    // follows the device locale.
    val display = SimpleDateFormat("hh:mma dd/MM/yy", Locale.getDefault())
    return display.format(date)
}
