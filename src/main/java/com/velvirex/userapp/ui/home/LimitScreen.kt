/*
 * Shows the user's daily and monthly limits for each service type next to how much of each has
 * been used. On first composition a launched effect reads the stored user to set KYC status,
 * resolves a limit configuration from the wallet's MFS settings, and fetches the transaction
 * history, writing each result into Compose state. buildLimitRows keeps the transactions from the
 * current day or month, sorts each into a service by keyword matching, and sums their amounts and
 * counts. It pairs these with the config's caps to build the labels and progress bars that
 * LimitRow draws, and shows a cap of zero or less as unlimited.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.MfsLimitConfig
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.WalletManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The top bar, scaffold, scroll column and status bar all use this colour, so they read as one
 * surface.
 */
private val PageBg = Color(0xFFF8F8F8)

@Composable
fun LimitScreen(
    onBackClick: () -> Unit,
    onKycClick: () -> Unit = {}
) {
    val context = LocalContext.current
    val authRepo = remember { AuthRepository(context) }

    // The card content receives the state holder itself rather than its value, so it gets a
    // mutable tab index.
    val selectedTab = remember { mutableIntStateOf(0) }
    // The config stays null until the effect resolves it, and while it is null buildLimitRows
    // returns empty lists for both tabs.
    var config by remember { mutableStateOf<MfsLimitConfig?>(null) }
    var transactions by remember { mutableStateOf<List<Transaction>>(emptyList()) }
    var isKyc by remember { mutableStateOf(false) }
    var usingKycTier by remember { mutableStateOf(false) }
    // Starts true so the spinner shows on the first frame, before the effect has run.
    var loading by remember { mutableStateOf(true) }

    // The Unit key runs this once each time the screen enters composition, so recomposition does
    // not refetch.
    LaunchedEffect(Unit) {
        loading = true
        val user = authRepo.getUser()
        // The nullable String equals extension returns false for a null kycStatus, and either the
        // verified flag or the status text is enough to count as KYC.
        isKyc = user?.verified == true || user?.kycStatus.equals("VERIFIED", ignoreCase = true)

        val settings = WalletManager.loadMfsSettings(context)
        // The first value of the pair becomes the limit config and the second is the flag for the
        // tier card. isKyc must already be set here because it is passed in.
        val resolved = WalletManager.resolveLimitConfig(context, settings, isKyc)
        config = resolved.first
        usingKycTier = resolved.second

        val userId = authRepo.getCurrentUserId()
        // A non-positive id skips the fetch, so the list stays empty and every row shows zero
        // usage against its cap.
        if (userId > 0) {
            try {
                // The network wait runs on the IO dispatcher, and the effect comes back to its own
                // context before it writes state.
                val txResponse = withContext(Dispatchers.IO) {
                    ApiClient.apiService.getTransactionHistory(userId).await()
                }
                // An unsuccessful response leaves the list as it was, which is empty on a first
                // run.
                if (txResponse.success) {
                    transactions = txResponse.data ?: emptyList()
                }
            } catch (_: Exception) {
                transactions = emptyList()
            }
        }
        loading = false
    }

    // Keyed on config and transactions, so rows are rebuilt only when the effect replaces either
    // one. The day and month window is taken from the clock at rebuild time.
    val dailyRows = remember(config, transactions) {
        buildLimitRows(config, transactions, isDaily = true)
    }
    val monthlyRows = remember(config, transactions) {
        buildLimitRows(config, transactions, isDaily = false)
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
                    .padding(horizontal = 8.dp)
            ) {
                IconButton(onClick = onBackClick, modifier = Modifier.align(Alignment.CenterStart)) {
                    BackIcon()
                }
                Text(
                    text = "Limits",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF1F2937),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // Matches the back button's 48dp width, so the centered title is balanced on both
                // sides.
                Spacer(modifier = Modifier.align(Alignment.CenterEnd).size(48.dp))
            }
        },
        containerColor = PageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .background(PageBg)
        ) {
                // The spinner sits above the card instead of replacing it, and the card also gets
                // the loading flag.
                if (loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(48.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = primaryOrange, modifier = Modifier.size(32.dp))
                    }
                }

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(2.dp),
                    border = BorderStroke(1.dp, Color(0xFFF3F4F6))
                ) {
                    LimitScreenCardContent(
                        daily = dailyRows,
                        monthly = monthlyRows,
                        selectedTab = selectedTab,
                        loading = loading
                    )
                }

                // Unverified users get a tappable prompt that calls onKycClick, and verified users
                // get a status card showing which tier applies.
                if (!isKyc) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(top = 20.dp)
                            .clickable(onClick = onKycClick),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF7ED)),
                        border = BorderStroke(1.dp, Color(0xFFFED7AA))
                    ) {
                        KycPromptContent()
                    }
                } else {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(top = 20.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFECFDF5)),
                        border = BorderStroke(1.dp, Color(0xFFA7F3D0))
                    ) {
                        UsingKycTierContent(usingKycTier = usingKycTier)
                    }
                }

                // With a null config or a zero max, the note leaves out the per-transaction
                // sentence.
                val configMaxTx = config?.maxTxn ?: 0f
                val note = buildString {
                    append("Note: Limits reset daily at 12:00 AM and monthly on the 1st. ")
                    if (configMaxTx > 0) {
                        append("Max per transaction: ৳${formatAmount(configMaxTx)}. ")
                    }
                    append("0 in admin = Unlimited.")
                }
                Text(
                    text = note,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 24.dp),
                    color = Color(0xFF9CA3AF),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 15.sp
                )
        }
    }
}

@Composable
fun LimitRow(limit: LimitInfo) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = limit.title,
                modifier = Modifier.weight(1f),
                color = Color(0xFF1F2937),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = limit.usageCount,
                modifier = Modifier.width(80.dp),
                color = Color(0xFF4B5563),
                fontSize = 13.sp,
                textAlign = TextAlign.End
            )
            Text(
                text = limit.amountLabel,
                modifier = Modifier.width(100.dp),
                color = Color(0xFF1F2937),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The coerce keeps the bar within 0..1 even if a caller passes progress outside that
        // range.
        LinearProgressIndicator(
            progress = { limit.progress.coerceIn(0f, 1f) },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(CircleShape),
            color = primaryOrange,
            trackColor = Color(0xFFF3F4F6)
        )
    }
}

private fun buildLimitRows(
    config: MfsLimitConfig?,
    transactions: List<Transaction>,
    isDaily: Boolean
): List<LimitInfo> {
    // With no config, no rows are built.
    val cfg = config ?: return emptyList()
    // Transactions whose timestamp is missing or cannot be parsed are dropped from both windows.
    val inWindow = transactions.filter { tx ->
        val cal = parseTxDate(tx.timestamp) ?: return@filter false
        if (isDaily) isSameDay(cal) else isSameMonth(cal)
    }
    // This fixed list sets the row order. Transactions that classifyService maps to null match
    // none of these entries and are counted nowhere.
    val services = listOf(
        LimitService.Send,
        LimitService.Withdraw,
        LimitService.TopUp,
        LimitService.Payment,
        LimitService.Recharge,
        LimitService.Loan
    )
    return services.map { service ->
        val used = inWindow.filter { classifyService(it) == service }
        // parseAmount strips the sign, so credits and debits in a service both add as positive
        // amounts. The sum is taken in Double and then narrowed.
        val usedAmt = used.sumOf { parseAmount(it.amount).toDouble() }.toFloat()
        val usedCount = inWindow.count { classifyService(it) == service }
        val cap = amountCap(cfg, service, isDaily)
        val countCap = countCap(cfg, service, isDaily)
        // A count cap of zero or less shows a dash, e.g. "3/—".
        val usageLabel = when {
            countCap <= 0 -> "$usedCount/—"
            else -> "$usedCount/$countCap"
        }
        val amountLabel = when {
            cap <= 0f -> "৳${formatAmount(usedAmt)} / —"
            else -> "৳${formatAmount(usedAmt)} / ${formatAmount(cap)}"
        }
        // The amount cap wins when set. A cap of 25000 with 5000 used gives 0.2. With no amount
        // cap and a count cap of 10, 3 uses give 0.3. With neither cap the bar stays empty.
        val progress = when {
            cap > 0f -> (usedAmt / cap).coerceIn(0f, 1f)
            countCap > 0 -> (usedCount.toFloat() / countCap).coerceIn(0f, 1f)
            else -> 0f
        }
        LimitInfo(
            title = serviceTitle(service),
            usageCount = usageLabel,
            amountLabel = amountLabel,
            progress = progress
        )
    }
}

private fun serviceTitle(service: LimitService): String = when (service) {
    LimitService.Send -> "Send Money"
    LimitService.Withdraw -> "Withdraw"
    LimitService.TopUp -> "Add Money"
    LimitService.Payment -> "Payment"
    LimitService.Recharge -> "Mobile Recharge"
    LimitService.Loan -> "Loan"
}

/**
 * Picks the daily or monthly field for the service. A result of zero or less is read downstream as
 * unlimited.
 */
private fun amountCap(config: MfsLimitConfig, service: LimitService, daily: Boolean): Float =
    when (service) {
        LimitService.Send -> if (daily) config.sendDaily else config.sendMonthly
        LimitService.Withdraw -> if (daily) config.withdrawDaily else config.withdrawMonthly
        LimitService.TopUp -> if (daily) config.topupDaily else config.topupMonthly
        LimitService.Payment -> if (daily) config.paymentDaily else config.paymentMonthly
        LimitService.Recharge -> if (daily) config.rechargeDaily else config.rechargeMonthly
        LimitService.Loan -> if (daily) config.loanDaily else config.loanMonthly
    }

private fun countCap(config: MfsLimitConfig, service: LimitService, daily: Boolean): Int =
    when (service) {
        LimitService.Send -> if (daily) config.sendCountDaily else config.sendCountMonthly
        LimitService.Withdraw -> if (daily) config.withdrawCountDaily else config.withdrawCountMonthly
        LimitService.TopUp -> if (daily) config.topupCountDaily else config.topupCountMonthly
        LimitService.Payment -> if (daily) config.paymentCountDaily else config.paymentCountMonthly
        LimitService.Recharge -> if (daily) config.rechargeCountDaily else config.rechargeCountMonthly
        LimitService.Loan -> if (daily) config.loanCountDaily else config.loanCountMonthly
    }

/**
 * The type, title and description are joined into one lowercase string, and any null fields are
 * skipped.
 */
private fun classifyService(tx: Transaction): LimitService? {
    val text = listOfNotNull(tx.type, tx.title, tx.description)
        .joinToString(" ")
        .lowercase(Locale.getDefault())
    // "blockchain" counts as a top-up only together with "top" or "deposit".
    val isTopUp = text.contains("top up") || text.contains("topup") || text.contains("add money") ||
        text.contains("balance added") || text.contains("mfs top") ||
        (text.contains("blockchain") && (text.contains("top") || text.contains("deposit")))
    // Any text that contains "sender" is excluded from the bare "send" match, though "send money"
    // or "transfer" can still match.
    val isSend = text.contains("send money") || text.contains("transfer") ||
        (text.contains("send") && !text.contains("sender"))
    val isPayment = text.contains("payment") || text.contains("shop") || text.contains("debit")
    // The first match wins, so order decides overlaps. "Loan repayment" contains both "loan" and
    // "payment" and becomes Loan, and "withdraw payment" becomes Withdraw.
    return when {
        text.contains("recharge") -> LimitService.Recharge
        text.contains("loan") -> LimitService.Loan
        text.contains("withdraw") -> LimitService.Withdraw
        isTopUp -> LimitService.TopUp
        isSend -> LimitService.Send
        isPayment -> LimitService.Payment
        // These exact type comparisons are checked only after every keyword test above has failed.
        tx.type.equals("Top Up", ignoreCase = true) -> LimitService.TopUp
        tx.type.equals("Withdraw", ignoreCase = true) -> LimitService.Withdraw
        tx.type.equals("Send Money", ignoreCase = true) -> LimitService.Send
        tx.type.equals("Payment", ignoreCase = true) -> LimitService.Payment
        else -> null
    }
}

private fun parseAmount(raw: String?): Float {
    if (raw.isNullOrBlank()) return 0f
    // Strips the taka sign, thousands commas, plus, ASCII hyphen and Unicode minus before parsing,
    // so "−৳1,250.50" becomes 1250.5. A null, blank or non-numeric value gives 0.
    return raw.replace("৳", "").replace(",", "").replace("+", "").replace("-", "").replace("\u2212", "").trim()
        .toFloatOrNull() ?: 0f
}

/**
 * Rounds to a whole number and groups digits by the device locale, so 1234.5 becomes "1,235" in an
 * English locale.
 */
private fun formatAmount(value: Float): String =
    String.format(Locale.getDefault(), "%,.0f", value)

private fun parseTxDate(raw: String?): Calendar? {
    if (raw.isNullOrBlank()) return null
    // Patterns are tried in order, from the fullest ISO forms with millis down to a plain date.
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd"
    )
    for (pattern in patterns) {
        try {
            val sdf = SimpleDateFormat(pattern, Locale.US)
            if (pattern.contains("'Z'") || pattern.contains("XXX")) {
                // A quoted 'Z' is a literal, so the parser reads no zone from the text, and the
                // UTC zone fixes the instant. XXX patterns read the offset from the text itself.
                // The other patterns parse in the device zone.
                sdf.timeZone = TimeZone.getTimeZone("UTC")
            }
            // A null result or a thrown ParseException moves on to the next pattern.
            val date = sdf.parse(raw) ?: continue
            // The calendar is in the device zone, so the day and month checks compare local dates.
            return Calendar.getInstance().apply { time = date }
        } catch (_: Exception) {
        }
    }
    // Fall back to a raw epoch-millis timestamp
    val millis = raw.toLongOrNull() ?: return null
    // A digits-only string is read as epoch milliseconds, and anything else gives null.
    return Calendar.getInstance().apply { timeInMillis = millis }
}

/**
 * Takes "now" on each call. Day-of-year is paired with the year, so the same date in an earlier
 * year does not match.
 */
private fun isSameDay(cal: Calendar): Boolean {
    val now = Calendar.getInstance()
    return cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
        cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
}

/**
 * MONTH is zero-based on both sides, so the comparison holds, and the year check stops the same
 * month in another year from matching.
 */
private fun isSameMonth(cal: Calendar): Boolean {
    val now = Calendar.getInstance()
    return cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
        cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
}
