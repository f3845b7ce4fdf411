/*
 * Renders the wallet screen in Jetpack Compose. WalletScreen collects the user, cards, loan offers
 * and raw balance from WalletViewModel as state, asks for a fresh balance once on entry, and
 * builds a Scaffold with a top bar, a card pager, conditional warning banners, an action grid, a
 * horizontal row of loan offers and the shared bottom navigation. Actions in the body never
 * navigate themselves; they hand route strings to onNavigate. VirtualCardItem draws one card whose
 * number and CVV stay masked except while a finger is held on it. WalletActionsSection and
 * WalletActionItem form a separate fixed four-by-two action layout.
 */
package com.velvirex.userapp.ui.home

import android.content.ContextWrapper
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AddCard
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RequestQuote
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.models.LoanOffer
import com.velvirex.userapp.models.VirtualCard
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * Only onBackClick and onNavigate are required. The bottom-bar callbacks default to no-ops and are
 * forwarded unchanged to HomeBottomNav, with "wallet" marked as the selected item. The default
 * viewModel() call scopes the view model to the hosting ViewModelStoreOwner, so its state outlives
 * recompositions of this screen.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun WalletScreen(
    onBackClick: () -> Unit,
    onNavigate: (String) -> Unit,
    onHomeClick: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onWalletClick: () -> Unit = {},
    onProfileClick: () -> Unit = {},
    onRewardsClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {},
    viewModel: WalletViewModel = viewModel()
) {
    // Each collectAsState call recomposes the screen whenever the matching view-model flow emits.
    // The user value can be null until it loads, so the reads below use null-safe access.
    val user by viewModel.user.collectAsState()
    val cards by viewModel.cards.collectAsState()
    val loanOffers by viewModel.loanOffers.collectAsState()
    val rawBalance by viewModel.rawBalance.collectAsState()

    // User counts as verified by flag or by KYC status
    val isVerified = user?.let {
        // A null verified flag counts as false, and kycStatus is compared case-insensitively, so
        // "verified" also passes. If there is no user yet, the ?: false makes the screen treat the
        // account as unverified, which locks the restricted actions until the user arrives.
        it.verified == true || 
        it.kycStatus.equals("VERIFIED", ignoreCase = true)
    } ?: false

    // Fetch fresh wallet balance whenever the screen opens
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once when WalletScreen enters composition and
        // does not run again on later recompositions. Leaving the screen and coming back starts it
        // again.
        viewModel.refreshBalance()
    }

    // Status bar color for this screen
    val view = LocalView.current
    // In edit mode, such as an IDE preview, there is no real Activity window, so the window
    // styling is skipped.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the white status bar is
        // reapplied each time this screen recomposes, not only on first display.
        SideEffect {
            // The view's context can be a chain of ContextWrapper layers. The loop unwraps
            // baseContext until it reaches an Activity or a context that is not a wrapper. If no
            // Activity is found, window stays null and the let block below does nothing.
            val window = view.context.let {
                var context = it
                while (context is ContextWrapper && context !is android.app.Activity) {
                    context = context.baseContext
                }
                (context as? android.app.Activity)?.window
            }
            window?.let {
                it.statusBarColor = Color.White.toArgb()
                // Light status-bar appearance makes the system draw dark status icons, which keeps
                // them visible on the white bar set on the line above.
                WindowCompat.getInsetsController(it, view).isAppearanceLightStatusBars = true
            }
        }
    }

    // The Scaffold supplies paddingValues that cover the top and bottom bars. The body applies
    // them before verticalScroll, so the scrolling content is never hidden under either bar.
    Scaffold(
        containerColor = Color.White,
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(70.dp)
                    .background(Color.White)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 32dp button holding a 24dp drawable icon; tapping it only calls onBackClick.
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_back),
                        contentDescription = "Back",
                        modifier = Modifier.size(24.dp)
                    )
                }

                // weight(1f) gives the title all the space between the back button and the avatar.
                // The title is therefore centred within that gap, not across the full bar width.
                Text(
                    text = "My Wallet",
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF1E293B),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // Avatar
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(androidx.compose.foundation.shape.CircleShape)
                ) {
                    // The avatar is clipped to a circle and cropped to fill its 32dp box. The
                    // model is either a URL string or a drawable id; AsyncImage accepts both.
                    AsyncImage(
                        model = if (user?.profileImage != null) {
                            // When profileImage is set, the URL is built from the API base URL by
                            // replacing its "/api/v1/" segment with "/" and appending the uploads
                            // path. For example, base "X/api/v1/" with image "a.jpg" gives
                            // "X/uploads/profile/a.jpg". If the base has no such segment, the
                            // replace changes nothing and the path is appended to the whole base.
                            val baseUrl = ApiClient.currentBaseUrl
                            val serverRoot = baseUrl.replace("/api/v1/", "/")
                            "${serverRoot}uploads/profile/${user?.profileImage}"
                        } else {
                            R.drawable.ic_user_default
                        },
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        },
        bottomBar = {
            HomeBottomNav(onHomeClick, onOrdersClick, onWalletClick, onProfileClick, onRewardsClick, onUpgradeClick, selectedItem = "wallet")
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .background(Color.White)
        ) {
                // Virtual Cards Carousel or Single Card View
            if (cards.isNotEmpty()) {
                // One card gives one page and two cards give exactly two pages. Three or more give
                // Int.MAX_VALUE pages, so the user can keep swiping forward without reaching an
                // end; the page index is folded back onto the list further down.
                val pagerState = rememberPagerState(pageCount = { 
                    if (cards.size == 1) 1 else if (cards.size == 2) cards.size else Int.MAX_VALUE 
                })
                
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                ) {
                    // maxWidth is the width measured by BoxWithConstraints. Both the page size and
                    // the side padding are derived from it.
                    val screenWidth = maxWidth
                    // A single card fills the width minus 24dp. With two or more cards, every page
                    // is a fixed 260dp wide.
                    val pageWidth = if (cards.size == 1) screenWidth - 24.dp else if (cards.size == 2) 260.dp else 260.dp
                    // The side padding centres a 260dp page. On a 360dp box it is (360 - 260) / 2
                    // = 50dp; on boxes narrower than 284dp it is clamped to 12dp. A single card
                    // uses 12dp per side, matching the 24dp taken off its width.
                    val horizontalPadding = if (cards.size == 1) 12.dp else if (cards.size == 2) ((screenWidth - 260.dp) / 2).coerceAtLeast(12.dp) else ((screenWidth - 260.dp) / 2).coerceAtLeast(12.dp)
    
                    HorizontalPager(
                        state = pagerState,
                        contentPadding = PaddingValues(horizontal = horizontalPadding),
                        pageSize = androidx.compose.foundation.pager.PageSize.Fixed(pageWidth),
                        pageSpacing = 4.dp,
                        modifier = Modifier.fillMaxWidth()
                    ) { pageIndex ->
                        val index = if (cards.size > 2) pageIndex % cards.size else pageIndex
                        // With more than two cards, the very large page index is wrapped with
                        // modulo; for example, page 7 with 3 cards shows cards[1]. With one or two
                        // cards the page count equals the list size, so the index is used as it
                        // is.
                        val card = cards[index]
                        VirtualCardItem(card = card)
                    }
                }
            } 
            // Negative Balance Banner
            if (rawBalance < 0) {
                // The banner appears only when rawBalance is below zero; a balance of exactly zero
                // shows nothing. The whole card is clickable and opens the top-up route.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 4.dp)
                        .clickable { onNavigate("top_up_wallet") },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE2E2))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A red warning icon and red bold text on a pale red card, to set this
                        // banner apart from the orange verification prompt below.
                        Icon(
                            Icons.Default.Warning,
                            contentDescription = null,
                            tint = Color.Red,
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "Your balance is negative. Please top up to resolve the deficit.",
                            fontSize = 12.sp,
                            color = Color.Red,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Verification Alert or Feature Block
            if (!isVerified) {
                // Shown only while the account is unverified. The whole card is clickable and
                // routes to "more_account".
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp)
                        .clickable {
                            onNavigate("more_account")
                        },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = PrimaryOrange.copy(alpha = 0.1f))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.Info,
                            contentDescription = null,
                            tint = PrimaryOrange,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "Verify your account to unlock Wallet features.",
                            fontSize = 11.sp,
                            color = PrimaryOrange,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // Wallet Actions grid
            Spacer(modifier = Modifier.height(12.dp))
            // isVerified is passed down so the grid can grey out and disable the actions that need
            // a verified account.
            WalletActionsGrid(onNavigate, isVerified)

            // Loan Modules Section
            Text(
                text = "Loan Module",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 15.dp),
                color = Color(0xFF1F2937),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            // The height is fixed at 140dp to match each LoanOfferCard. An empty loanOffers list
            // still leaves a blank 140dp strip under the heading.
            LazyRow(
                modifier = Modifier.height(140.dp),
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Every offer's badge goes to the same "check_rates" route; no information about
                // which offer was tapped is passed along.
                items(loanOffers) { loan ->
                    LoanOfferCard(loan, onApply = {
                        onNavigate("check_rates")
                    })
                }
            }
            
            // Trailing space so the last loan row does not sit flush against the bottom bar.
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/**
 * Lays out eight route-bound actions plus one extra entry. Some actions are greyed out and made
 * unclickable when the account is unverified.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WalletActionsGrid(onNavigate: (String) -> Unit, isVerified: Boolean) {
    // Each Triple holds a label, a drawable id and a route. The label also drives the locking rule
    // below, so renaming a label can change whether that action gets locked.
    val actions = listOf(
        Triple("Send", R.drawable.ic_send, "send_money/send"),
        Triple("Withdraw", R.drawable.ic_withdraw, "withdraw"),
        Triple("Pay", R.drawable.ic_nav_wallet, "send_money/payment"),
        Triple("Add money", R.drawable.ic_top_up_plus, "top_up_wallet"),
        Triple("Statement", R.drawable.ic_history_circle_arrow, "statement"),
        Triple("Limit", R.drawable.ic_check_rates, "limit"),
        Triple("Loan", R.drawable.ic_loan, "loan"),
        Triple("Scan", R.drawable.ic_qr_scanner, "qr_scan")
    )
    
    // maxItemsInEachRow = 4, combined with each item taking a quarter of the width, gives rows of
    // four equal columns. Nine items therefore form two full rows plus a third row holding only
    // the last entry.
    FlowRow(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = 4
    ) {
        // When the account is unverified, Send, Withdraw, Pay, Loan and Limit are locked, while
        // Add money, Statement and Scan stay usable. A locked item keeps its place in the grid,
        // but its click is disabled and it is drawn in grey with a lock badge.
        actions.forEach { action ->
            val isLocked = !isVerified && (action.first == "Send" || action.first == "Withdraw" || action.first == "Pay" || action.first == "Loan" || action.first == "Limit")
            
            // clickable is applied before padding, so the 8dp vertical padding is part of the tap
            // area.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.25f)
                    .clickable(enabled = !isLocked) { onNavigate(action.third) }
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .clip(CircleShape)
                        .background(if (isLocked) Color.LightGray.copy(alpha = 0.3f) else Color(0xFFF3F4F6)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = action.second),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = if (isLocked) Color.Gray else PrimaryOrange
                    )
                    // The lock badge is aligned to the bottom-end corner of the 50dp circle,
                    // overlapping the action icon.
                    if (isLocked) {
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp).align(Alignment.BottomEnd),
                            tint = Color.Gray
                        )
                    }
                }
                Text(
                    text = action.first,
                    modifier = Modifier.padding(top = 4.dp),
                    color = if (isLocked) Color.Gray else Color(0xFF4B5563),
                    fontSize = 11.sp
                )
            }
        }
        // "Advance" button as the 9th item
        Column(
            modifier = Modifier
                .fillMaxWidth(0.25f)
                .clickable { onNavigate("digital_assets") }
                .padding(vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF3F4F6)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.MoreHoriz,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = PrimaryOrange
                )
            }
            // Unlike the other entries, this label comes from a string resource. The entry has no
            // locked state, so it stays tappable even for unverified accounts.
            Text(
                text = stringResource(R.string.digital_assets_advanced),
                modifier = Modifier.padding(top = 4.dp),
                color = Color(0xFF4B5563),
                fontSize = 11.sp
            )
        }
    }
}

/**
 * The card is sized by whatever space the pager gives it. showDetails is remembered per card
 * number, so it resets to hidden when the composable is reused for a different card.
 */
@Composable
fun VirtualCardItem(card: VirtualCard) {
    var showDetails by remember(card.cardNumber) { mutableStateOf(false) }
    
    // Card gradient based on card name
    val cardName = card.name?.uppercase()
    // The upper-cased name selects one of five gradients. Any other name, including a null name,
    // falls back to the same dark gradient used for PLATINUM.
    val gradientBrush = when (cardName) {
        "PLATINUM" -> Brush.linearGradient(
            colors = listOf(Color(0xFF1A1A1A), Color(0xFF333333), Color(0xFF000000))
        )
        "GOLD" -> Brush.linearGradient(
            colors = listOf(Color(0xFFFFD700), Color(0xFFF0E68C), Color(0xFFB8860B))
        )
        "TITANIUM" -> Brush.linearGradient(
            colors = listOf(Color(0xFF71797E), Color(0xFF4A4A4A), Color(0xFF1C1C1C))
        )
        "COPPER" -> Brush.linearGradient(
            colors = listOf(Color(0xFFB87333), Color(0xFFCD7F32), Color(0xFF8B4513))
        )
        "DIAMOND" -> Brush.linearGradient(
            colors = listOf(Color(0xFFB9F2FF), Color(0xFF89CFF0), Color(0xFF0096FF))
        )
        else -> Brush.linearGradient(
            colors = listOf(Color(0xFF1A1A1A), Color(0xFF333333), Color(0xFF000000))
        )
    }

    val rawNumber = card.cardNumber.orEmpty()
    // Only digits are kept, so separators from the source do not break the grouping. For example,
    // "12-3456 789" becomes "123456789"; its last four are "6789", and when revealed it shows as
    // "1234 5678 9".
    val digits = rawNumber.filter { it.isDigit() }
    val last4 = digits.takeLast(4)
    // The full number is shown only while details are visible and at least one digit exists.
    // chunked(4) groups the digits in fours, and the last group may be shorter. Otherwise the
    // fixed mask is shown, followed by the last four digits, or by another mask group when there
    // are no digits.
    val cardNumberDisplay = if (showDetails && digits.isNotEmpty()) {
        digits.chunked(4).joinToString(" ")
    } else {
        "\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2 \u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2 \u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2 " + (last4.ifBlank { "\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2" })
    }
    // The real CVV is shown only while details are visible and cvv is non-null. A CVV with no
    // digits uses the same mask as the hidden state, so an empty CVV and a hidden one look the
    // same.
    val cvvDisplay = if (showDetails && card.cvv != null) card.cvv!!.filter { it.isDigit() }.ifBlank { "\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2" } else "\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2"
    // The expiry date is never masked. Only a null or blank value is replaced by a placeholder.
    val validThruDisplay = card.validThru.orEmpty().ifBlank { "\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2/\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2" }

    Card(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(card.cardNumber) {
                // Each gesture works the same way. The first touch-down reveals the details, the
                // loop then reads pointer events until no pointer is still pressed, and only then
                // hides them again. The number and CVV therefore stay visible only while at least
                // one finger is on the card. This handler consumes no events, and keying
                // pointerInput on cardNumber restarts it when the card changes.
                awaitEachGesture {
                    awaitFirstDown()
                    showDetails = true
                    var pointersDown = true
                    while (pointersDown) {
                        val event = awaitPointerEvent()
                        pointersDown = event.changes.any { it.pressed }
                    }
                    showDetails = false
                }
            },
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(1.dp, PrimaryOrange)
    ) {
        // The gradient is drawn on the inner box, so it fills the card inside its rounded shape
        // and orange border. The padding is applied after the background, so it insets only the
        // text.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(gradientBrush)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // The layout is designed for a 300 by 190dp interior. scale is the smaller ratio of
            // the actual interior to that design size, clamped to 0.65 to 1.2, and it multiplies
            // every font, icon and spacer size. For example, a 228 by 152dp interior gives
            // min(0.8, 0.76) = 0.76, so the 14sp title becomes 10.64sp.
            val scale = minOf(maxHeight / 190.dp, maxWidth / 300.dp).coerceIn(0.65f, 1.2f)
            
            // SpaceBetween pins the header to the top and the footer to the bottom, with the chip
            // block floating between them.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // GOLD uses black text for contrast with its light gradient; every other name,
                    // DIAMOND included, uses white. The same colour rule is repeated on each text
                    // below.
                    Text(
                        text = "Velvirex Naija",
                        color = when (cardName) {
                            "GOLD" -> Color.Black
                            "DIAMOND" -> Color.White
                            else -> Color.White
                        },
                        fontSize = (14 * scale).sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A null name is labelled PLATINUM, matching the fallback gradient. An unknown
                    // non-null name is shown as it is, upper-cased.
                    Text(
                        text = cardName ?: "PLATINUM",
                        color = when (cardName) {
                            "GOLD" -> Color.Black
                            "DIAMOND" -> Color.White
                            else -> Color.White
                        },
                        fontSize = (9 * scale).sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Middle Section
                Column {
                    CardChip(modifier = Modifier.size((30 * scale).dp))
                    
                    // A null wallet name falls back to "All Wallet", and it is upper-cased like
                    // any provided name.
                    Text(
                        text = (card.walletName ?: "All Wallet").uppercase(),
                        color = when (cardName) {
                            "GOLD" -> Color.Black
                            "DIAMOND" -> Color.White
                            else -> Color.White
                        },
                        fontSize = (9 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(vertical = 3.dp)
                    )
                }

                // Footer
                Column {
                    // The balance is shown as the raw string from the card, or empty when null; no
                    // number formatting happens here.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 2.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Balance
                        Text(
                            text = card.balance.orEmpty(),
                            color = when (cardName) {
                                "GOLD" -> Color.Black
                                "DIAMOND" -> Color.White
                                else -> Color.White
                            },
                            fontSize = (11 * scale).sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Logo placeholder/icon
                        Icon(
                            painter = painterResource(id = R.drawable.mastercard),
                            contentDescription = null,
                            modifier = Modifier.size((24 * scale).dp),
                            tint = Color.Unspecified
                        )
                    }
                    
                    // A monospace font with scaled letter spacing keeps every character in the
                    // number row the same width.
                    Text(
                        text = cardNumberDisplay,
                        color = when (cardName) {
                            "GOLD" -> Color.Black
                            "DIAMOND" -> Color.White
                            else -> Color.White
                        },
                        fontSize = (11 * scale).sp,
                        letterSpacing = (1.75 * scale).sp,
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Normal
                    )

                    Spacer(modifier = Modifier.height((4 * scale).dp))

                    // Labels (Valid thru... CVV)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The labels and their values sit in two separate SpaceBetween rows. Each
                        // value therefore lines up under its label at the left or right edge.
                        Text(
                            text = "Valid thru",
                            color = when (cardName) {
                                "GOLD" -> Color.Black
                                "DIAMOND" -> Color.White
                                else -> Color.White
                            },
                            fontSize = (8 * scale).sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "CVV",
                            color = when (cardName) {
                                "GOLD" -> Color.Black
                                "DIAMOND" -> Color.White
                                else -> Color.White
                            },
                            fontSize = (8 * scale).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Values (Date and actual CVV)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // Shows the expiry text or its placeholder from above. Unlike the number
                        // and CVV, it does not depend on showDetails.
                        Text(
                            text = validThruDisplay,
                            color = when (cardName) {
                                "GOLD" -> Color.Black
                                "DIAMOND" -> Color.White
                                else -> Color.White
                            },
                            fontSize = (11 * scale).sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = cvvDisplay,
                            color = when (cardName) {
                                "GOLD" -> Color.Black
                                "DIAMOND" -> Color.White
                                else -> Color.White
                            },
                            fontSize = (11 * scale).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            }
        }
    }

/**
 * Draws a fixed card of four columns by two rows of Material icon actions and maps each label to a
 * route. It indexes positions 0 to 7 directly, so the actions list must hold at least eight
 * entries.
 */
@Composable
fun WalletActionsSection(onNavigate: (String) -> Unit) {
    val actions = listOf(
        "Payment" to Icons.Filled.Payments,
        "Send" to Icons.AutoMirrored.Filled.Send,
        "Withdraw" to Icons.Filled.AccountBalance,
        "Top Up" to Icons.Filled.AddCard,
        "History" to Icons.Filled.History,
        "QR Scan" to Icons.Filled.QrCodeScanner,
        "Limit" to Icons.Filled.Speed,
        "Loan" to Icons.Filled.RequestQuote
    )

    Card(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            for (i in 0 until 2) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    for (j in 0 until 4) {
                        // i * 4 + j walks the list row by row; for example, i = 1, j = 2 gives 6,
                        // which is "Limit".
                        val index = i * 4 + j
                        // Routing is done by label, so a label missing from the when block does
                        // nothing on tap. "History" goes to "statement" and "Top Up" to
                        // "top_up_wallet", the same routes WalletActionsGrid uses. weight(1f)
                        // gives each item an equal quarter of the row.
                        WalletActionItem(
                            label = actions[index].first,
                            icon = actions[index].second,
                            onClick = {
                                when (actions[index].first) {
                                    "Payment" -> onNavigate("send_money/payment")
                                    "Send" -> onNavigate("send_money/send")
                                    "Withdraw" -> onNavigate("withdraw")
                                    "Top Up" -> onNavigate("top_up_wallet")
                                    "QR Scan" -> onNavigate("qr_scan")
                                    "History" -> onNavigate("statement")
                                    "Limit" -> onNavigate("limit")
                                    "Loan" -> onNavigate("loan")
                                }
                            },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun WalletActionItem(label: String, icon: ImageVector, onClick: () -> Unit, modifier: Modifier) {
    // The caller's modifier comes first so its weight still applies. clickable precedes padding,
    // so the whole padded column is the tap target.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A 45dp circle on a pale orange background holds the 24dp orange icon.
        Box(
            modifier = Modifier
                .size(45.dp)
                .clip(CircleShape)
                .background(Color(0xFFFFF3EB)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = PrimaryOrange,
                modifier = Modifier.size(24.dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun LoanOfferCard(loan: LoanOffer, onApply: () -> Unit = {}) {
    // The card is fixed at 240 by 140dp. The title, a chevron and three labelled detail rows stack
    // at the top.
    Card(
        modifier = Modifier
            .width(240.dp)
            .height(140.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF6F6)),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // The Box lets the badge sit in the bottom-end corner over the column. Only that badge
        // calls onApply; the rest of the card does not react to taps, and a null badgeText reads
        // "Apply Now".
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title the row's remaining width, which keeps the
                    // chevron at the right edge.
                    Text(
                        text = loan.title,
                        color = Color(0xFF1F2937),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    
                    // The back drawable rotated 180 degrees serves as a forward chevron. It is
                    // decorative and not clickable.
                    Icon(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .rotate(180f),
                        tint = Color(0xFF9CA3AF)
                    )
                }

                Spacer(modifier = Modifier.height(6.dp))
                
                // Details
                LoanDetailRow("EMI: ", loan.emi.orEmpty())
                // A null emi, interest or dueDate is shown as an empty value after its label
                // rather than hiding the row.
                LoanDetailRow("Interest: ", loan.interest.orEmpty())
                LoanDetailRow("Due: ", loan.dueDate.orEmpty())
            }

            // Badge Button
            Text(
                text = loan.badgeText ?: "Apply Now",
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .clip(RoundedCornerShape(50))
                    .background(PrimaryOrange)
                    .clickable { onApply() }
                    .padding(horizontal = 12.dp, vertical = 5.dp)
            )
        }
    }
}

@Composable
private fun LoanDetailRow(label: String, value: String) {
    // The label and value share one line: a grey regular label followed by a bold dark value. The
    // 1dp top padding keeps the three rows tight inside the 140dp card.
    Row(
        modifier = Modifier.padding(top = 1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            color = Color(0xFF6B7280),
            fontSize = 12.sp
        )
        Text(
            text = value,
            color = Color(0xFF1F2937),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
