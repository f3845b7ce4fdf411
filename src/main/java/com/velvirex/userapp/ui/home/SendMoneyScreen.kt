/*
 * Builds the send-money and payment screen. Recipient and amount text live in PaymentViewModel,
 * and every edit goes through its change callbacks. Its validation flags drive the progress bar,
 * the confirmed-name row and whether Continue is enabled. Launched effects push the page mode, any
 * prefilled number and any picked contact into the view model, then poll the balance into local
 * state that BalanceCard displays. Recent recipients are collected from the view model into a
 * horizontal row of RecentRecipientItem, and tapping one sets the recipient number through the
 * same path as typing.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Shared by the status bar, top bar, scaffold container and content column so the whole page reads
 * as one background.
 */
private val PageBg = Color(0xFFF8F8F8)

/**
 * Only pageType "payment" switches the title and field label to payment wording; any other string,
 * including the default, gives send-money wording.
 */
@Composable
fun SendMoneyScreen(
    pageType: String = "send",
    prefillPhone: String = "",
    prefillName: String = "",
    /** When set after returning from contact picker, applied like prefill. */
    pickedContactPhone: String? = null,
    pickedContactName: String? = null,
    onBackClick: () -> Unit,
    onPickContact: () -> Unit = {},
    onNavigateConfirm: (String, String, String) -> Unit,
    viewModel: PaymentViewModel = viewModel()
) {
    val recentRecipients by viewModel.recentRecipients.collectAsState()
    val title = if (pageType == "payment") "Payment" else "Send Money"
    // The remember initializer reads viewModel.balance once at first composition, so later balance
    // changes reach the card only through the assignments in the polling loop below.
    var balanceLabel by remember { mutableStateOf(viewModel.balance) }

    // Keyed on pageType, so the view model's mode is re-applied whenever the caller switches
    // between send and payment.
    LaunchedEffect(pageType) {
        viewModel.applyPageMode(pageType)
    }
    // Re-runs when either the phone or the name changes; a blank phone skips the call, so the
    // empty defaults leave the recipient field as it is.
    LaunchedEffect(prefillPhone, prefillName) {
        if (prefillPhone.isNotBlank()) {
            viewModel.applyPrefill(prefillPhone, prefillName)
        }
    }
    // Keyed only on the phone, so a new name that arrives with the same phone is not re-applied.
    // The phone is trimmed first, and a null name becomes an empty string.
    LaunchedEffect(pickedContactPhone) {
        val p = pickedContactPhone?.trim().orEmpty()
        if (p.isNotBlank()) viewModel.applyPrefill(p, pickedContactName.orEmpty())
    }

    MatchPageStatusBar(PageBg, true)

    // The Unit key runs this once per entry into composition. Six reads at 250 ms apart cover
    // about 1.5 s after the refresh starts, and any balance change after that is not shown until
    // the screen is composed again.
    LaunchedEffect(Unit) {
        viewModel.refreshBalance()
        // Poll the balance a few times while the refresh completes
        repeat(6) {
            delay(250)
            balanceLabel = viewModel.balance
        }
    }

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
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
                }
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF1F2937),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // Box stacks its children, so this end spacer does not move the title, which is
                // centred on the full bar width.
                Spacer(modifier = Modifier.size(48.dp).align(Alignment.CenterEnd))
            }
        },
        containerColor = PageBg
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(PageBg)
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
                shadowElevation = 1.dp
            ) {
                // Gets the view model as well as the polled label, so the card can show the
                // snapshot taken by the loop above.
                BalanceCard(viewModel = viewModel, balanceLabel = balanceLabel)
            }

            // The weight takes all height left under the balance card, which lets the weighted
            // spacer further down push Continue to the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp)
            ) {
                // The shown text always comes from viewModel.recipient, so edits appear only after
                // onRecipientChange updates it. Taps on recent recipients write through the same
                // callback.
                VastTextField(
                    value = viewModel.recipient,
                    onValueChange = { viewModel.onRecipientChange(it) },
                    label = if (pageType == "payment") "Merchant Number" else "Recipient Number",
                    placeholder = "01XXXXXXXXX",
                    trailingIcon = {
                        IconButton(onClick = onPickContact) {
                            Icon(imageVector = Icons.Default.Person, contentDescription = "Pick contact")
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    textStyle = TextStyle(
                        color = Color(0xFF111827),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.8.sp
                    )
                )

                // Shown only while the view model reports a recipient check in progress.
                if (viewModel.isValidating) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(2.dp)
                            .padding(top = 4.dp),
                        color = primaryOrange
                    )
                }

                // The green tick and name appear only once the view model marks the recipient
                // valid.
                if (viewModel.isValidRecipient) {
                    Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = Color(0xFF22C55E),
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = viewModel.recipientName, color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // The Number keyboard only affects which keys are offered; any filtering of what
                // is typed is left to onAmountChange.
                VastTextField(
                    value = viewModel.amount,
                    onValueChange = { viewModel.onAmountChange(it) },
                    label = "Amount",
                    placeholder = "0.00",
                    leadingIcon = { Text(text = "৳") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    textStyle = TextStyle(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                // The whole Recent heading and row are left out when the list is empty.
                if (recentRecipients.isNotEmpty()) {
                    Text(
                        text = "Recent",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Gray
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // A transaction without a number passes an empty string, which clears the
                        // recipient field rather than leaving the old value.
                        items(recentRecipients) { tx ->
                            RecentRecipientItem(
                                tx = tx,
                                onClick = { viewModel.onRecipientChange(tx.number.orEmpty()) }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.weight(1f))

                // All three checks must pass; for example an amount of "0" clears the first check,
                // so the button's state then depends on the view model's recipient and balance
                // checks.
                val canContinue = viewModel.amount.isNotEmpty() &&
                    viewModel.isValidRecipient &&
                    viewModel.hasSufficientBalance()

                // The navigation callback goes to the view model, which decides whether and with
                // what three strings to call it.
                VastButton(
                    text = "Continue",
                    onClick = { viewModel.handleContinue(onNavigateConfirm) },
                    modifier = Modifier.padding(bottom = 24.dp),
                    enabled = canContinue
                )
            }
        }
    }
}

/**
 * Shows one recent transaction as a round avatar over a short label, choosing between the title
 * and the number as the label.
 */
@Composable
fun RecentRecipientItem(
    tx: Transaction,
    onClick: () -> Unit
) {
    /** Titles that name a transaction type rather than a person; the number is shown instead. */
    val isGenericSendTitle = remember(tx.title) {
        // A null or blank title becomes empty and so counts as generic.
        val t = tx.title?.trim()?.lowercase(Locale.ROOT).orEmpty()
        // Words like "successful" and "recharge" match anywhere in the title, while the others
        // must be the whole title. So "Recharge 50" is generic, but "Payment to shop" is not and
        // is shown as a name.
        t.isEmpty() || t.contains("successful") || t.contains("recharge")
            || t == "send money" || t == "payment" || t == "withdraw" || t == "top up"
            || t == "agent" || t == "mfs" || t == "bank" || t == "crypto"
    }
    val number = tx.number
    // Falls back from a personal title to the number, then to "User" when both are missing.
    var name = when {
        !isGenericSendTitle && !tx.title.isNullOrBlank() -> tx.title!!
        !number.isNullOrBlank() -> number
        else -> "User"
    }
    // Only labels longer than 20 characters take the first branch. A 25-character label becomes 6
    // characters, an ellipsis and the last 4, which is 11 in all. Labels of 11 to 20 characters
    // keep their first 9 plus an ellipsis, for example an 11-digit number becomes 10 characters,
    // and labels of 10 or fewer stay unchanged.
    name = if (name.length > 14 && name.length > 20) {
        name.take(6) + "…" + name.takeLast(4)
    } else if (name.length > 10) {
        name.take(9) + "…"
    } else {
        name
    }

    // Keyed on profileImage, so the full URL is rebuilt only when the transaction's image path
    // changes.
    val imageUrl = remember(tx.profileImage) {
        ChatUtils.getFullMediaUrl(tx.profileImage, "uploads/profile/")
    }

    Column(
        modifier = Modifier
            .width(72.dp)
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(Color(0xFFE5E7EB)),
            contentAlignment = Alignment.Center
        ) {
            // A blank URL loads the bundled default avatar directly. Otherwise the same drawable
            // covers both loading and failure.
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(id = R.drawable.ic_user_default),
                    error = painterResource(id = R.drawable.ic_user_default),
                    contentScale = ContentScale.Crop
                )
            } else {
                AsyncImage(
                    model = R.drawable.ic_user_default,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // One line with Clip cuts any remaining overflow without adding its own ellipsis; the
        // shortening above supplies the only "…".
        Text(
            text = name,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Clip
        )
    }
}
