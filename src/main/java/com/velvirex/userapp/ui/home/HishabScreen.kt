/*
 * Builds the Hishab ledger home screen and the smaller pieces it is drawn with. HishabScreen turns
 * the view model's streams into Compose state and keeps the search text, the add-dialog flag and
 * the shop awaiting deletion as local state. It recomputes the filtered shop list on every
 * recomposition. The add dialog, the delete confirmation and the report drawer are composed only
 * while their state is set, so clearing that state closes them. The list body comes from
 * HishabScreenLazyListBuilder, which gets the same states and callbacks and runs inside the
 * LazyColumn. Sign-in state travels with it as canMutate and onAuthRequired.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.db.HishabShop
import com.velvirex.userapp.ui.components.HishabReportDrawer
import com.velvirex.userapp.ui.theme.primaryOrange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Page background, also drawn behind the header so the top bar blends into the page.
 */
private val HishabPageBg = Color(0xFFF8FAFC)
private val HishabInk = Color(0xFF1E293B)
private val HishabMuted = Color(0xFF64748B)
/**
 * Red marks a positive balance, where the user owes the shop, and green a negative one, where the
 * shop owes the user; see HishabShopCard.
 */
private val HishabOweRed = Color(0xFFEF4444)
private val HishabOwedGreen = Color(0xFF22C55E)

/**
 * Hishab ledger home: dashboard, shop search and the shop list with add and delete.
 *
 * Adding, deleting and opening reports need a signed-in user ([isLoggedIn]); otherwise they call
 * [onLogin]. A positive shop balance means the user owes that shop, a negative one that the shop
 * owes the user.
 */
@Composable
fun HishabScreen(
    onBack: () -> Unit,
    onShopClick: (HishabShop) -> Unit,
    onContactAdmin: () -> Unit,
    onStartShopping: () -> Unit,
    onOrders: () -> Unit,
    onWallet: () -> Unit,
    onSocialProfile: () -> Unit,
    onRewards: () -> Unit,
    onNavigateOrders: () -> Unit,
    isLoggedIn: Boolean,
    onLogin: () -> Unit,
    viewModel: HishabViewModel = viewModel(),
) {
    // asFlow is wrapped in remember keyed on the view model so recomposition keeps the same flow;
    // without it each recomposition would build a new flow and restart collection. Until the first
    // value arrives, the lists read as empty and the metrics as a default HishabDashboardMetrics.
    val shops = remember(viewModel) { viewModel.shops.asFlow() }.collectAsState(initial = emptyList())
    val metrics = remember(viewModel) { viewModel.dashboardMetrics.asFlow() }
        .collectAsState(initial = HishabDashboardMetrics())
    val topPeople = remember(viewModel) { viewModel.topPeople.asFlow() }.collectAsState(initial = emptyList())
    val monthlyPoints = remember(viewModel) { viewModel.monthlyPoints.asFlow() }.collectAsState(initial = emptyList())
    // collectAsState without an initial value needs a StateFlow, which always holds a current
    // report; null means no drawer is shown.
    val activeReport = viewModel.activeReport.collectAsState()

    // Plain remember keeps these across recompositions only; they start over when this composable
    // leaves and re-enters the composition.
    val query = remember { mutableStateOf("") }
    val showAddDialog = remember { mutableStateOf(false) }
    val shopToDelete = remember { mutableStateOf<HishabShop?>(null) }

    // Search uses the trimmed text, so a query of only spaces counts as empty and shows every
    // shop.
    val q = query.value.trim()
    val filtered = if (q.isEmpty()) {
        shops.value
    } else {
        // Case-insensitive substring match on the shop name. A null name becomes an empty string,
        // so such shops drop out of any non-empty search. Example: the query " tea " trims to
        // "tea" and keeps "Green Tea Stall".
        shops.value.filter { it.shopName.orEmpty().contains(q, ignoreCase = true) }
    }

    // The dialog exists only while the flag is true, so the name field inside AddShopDialog starts
    // empty each time it reopens.
    if (showAddDialog.value) {
        AddShopDialog(
            onDismiss = HishabScreenDismissAddDialog(showAddDialog),
            onConfirm = HishabScreenAddShopConfirm(viewModel, showAddDialog),
        )
    }

    // Copied to a local val because a State's value cannot be smart-cast; the dialog lambdas then
    // capture this exact non-null shop.
    val pendingDelete = shopToDelete.value
    if (pendingDelete != null) {
        // Dismiss, cancel and confirm all receive shopToDelete, the state that keeps this dialog
        // on screen.
        AlertDialog(
            onDismissRequest = ClearShopToDelete(shopToDelete),
            confirmButton = { HishabDeleteButton(viewModel, pendingDelete, shopToDelete) },
            dismissButton = { HishabCancelButton(shopToDelete) },
            title = { Text(pendingDelete.shopName.orEmpty()) },
            text = { Text(stringResource(R.string.hishab_delete_confirm)) },
            containerColor = Color.White,
        )
    }

    // Same local copy as for the delete dialog. The drawer shows while the view model's active
    // report is non-null, and it is fed the dashboard states collected above.
    val report = activeReport.value
    if (report != null) {
        HishabReportDrawer(
            reportType = report,
            metrics = metrics.value,
            topPeople = topPeople.value,
            monthlyPoints = monthlyPoints.value,
            onDismiss = HishabScreenClearReportFirst(viewModel),
            onFullView = HishabScreenClearReportSecond(viewModel),
        )
    }

    // The bottom bar gets activeTab "none", so no tab is highlighted on this screen. The add
    // button gets the sign-in state and callback along with the dialog flag.
    Scaffold(
        topBar = {
            HishabPremiumHeader(
                title = stringResource(R.string.hishab_title),
                onBackClick = onBack,
                onAskAiClick = onContactAdmin,
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = GateAddDialogFromList(showAddDialog, isLoggedIn, onLogin),
                containerColor = primaryOrange,
                contentColor = Color.White,
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                text = { Text(stringResource(R.string.hishab_add_shop)) },
            )
        },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onStartShopping,
                onOrdersClick = onOrders,
                onWalletClick = onWallet,
                onProfileClick = onSocialProfile,
                onRewardsClick = onRewards,
                onUpgradeClick = onNavigateOrders,
                activeTab = "none",
            )
        },
        containerColor = HishabPageBg,
    ) { padding ->
        val listContent = HishabScreenLazyListBuilder(
            filtered = filtered,
            viewModel = viewModel,
            metrics = metrics,
            canMutate = isLoggedIn,
            onAuthRequired = onLogin,
            query = query,
            shops = shops,
            onAskAiClick = onContactAdmin,
            showAddDialog = showAddDialog,
            onShopClick = onShopClick,
            shopToDelete = shopToDelete,
        )
        // Scaffold padding covers the top and bottom bars but not the floating button, so the
        // extra 88 dp at the bottom lets the last card scroll clear of it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The builder is created outside the LazyColumn and applied here to its LazyListScope.
            listContent(this)
        }
    }
}

/** Runs [action] when the user may change the ledger, and otherwise asks for sign-in. */
internal fun gateMutate(canMutate: Boolean, onAuthRequired: () -> Unit, action: () -> Unit) {
    // Exactly one of the two callbacks runs per call, and nothing else is checked.
    if (canMutate) action() else onAuthRequired()
}

/** Top bar of the Hishab pages: back, title and the AI shortcut. */
@Composable
internal fun HishabPremiumHeader(
    title: String,
    onBackClick: () -> Unit,
    onAskAiClick: () -> Unit,
) {
    // statusBarsPadding puts the row below the system status bar, and because the background comes
    // first in the chain it also fills that inset with the page colour.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(HishabPageBg)
            .statusBarsPadding()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = HishabInk)
        }
        // weight(1f) gives the title all leftover width, pushing the AI button to the far end.
        Text(
            text = title,
            color = HishabInk,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.weight(1f),
        )
        // The icon and the label sit in one text button, so a tap on either runs onAskAiClick.
        TextButton(onClick = onAskAiClick) {
            Icon(
                Icons.Filled.AutoAwesome,
                contentDescription = null,
                tint = primaryOrange,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.hishab_ask_ai), color = primaryOrange, fontWeight = FontWeight.Bold)
        }
    }
}

/** Shown in place of the entry list while a shop has no entries. */
@Composable
internal fun HishabNoDataBanner(visible: Boolean) {
    // Returning early composes nothing, so the banner takes no space while hidden.
    if (!visible) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.hishab_no_transactions),
            color = HishabMuted,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Stateless search box: the caller owns the text and must feed each change back in as query, or
 * typed characters will not appear.
 */
@Composable
internal fun HishabSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    hint: String,
) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        placeholder = { Text(hint) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = HishabMuted) },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = primaryOrange,
            unfocusedBorderColor = Color(0xFFE2E8F0),
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
        ),
    )
}

/**
 * Stateless empty-ledger panel; all texts and both actions come from the caller.
 */
@Composable
internal fun HishabEmptyPanel(
    title: String,
    addShopText: String,
    askAiText: String,
    onAddShop: () -> Unit,
    onAskAi: () -> Unit,
) {
    // The padding before clip insets the white card 16 dp from the screen edges, and the second
    // padding spaces the content inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Filled.Storefront,
            contentDescription = null,
            tint = primaryOrange,
            modifier = Modifier.size(40.dp),
        )
        Spacer(Modifier.height(10.dp))
        Text(title, color = HishabInk, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onAddShop) { Text(addShopText, color = primaryOrange) }
            OutlinedButton(onClick = onAskAi) { Text(askAiText, color = HishabInk) }
        }
    }
}

/**
 * Message for a search that matches no shop; it spans the full width so the centred text sits
 * mid-screen.
 */
@Composable
internal fun HishabNoMatches() {
    Text(
        text = stringResource(R.string.hishab_no_search_results),
        color = HishabMuted,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
    )
}

/**
 * Shop row with the avatar initial, the name, the last-update date, the balance amount with a
 * colour and caption chosen by its sign, and a delete button.
 */
@Composable
internal fun HishabShopCard(
    shop: HishabShop,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    val balance = shop.balance
    // The sign picks the caption and the colour, and the amount is shown without a sign. Example:
    // a balance of -250 gives the hishab_owes_you caption in green, and abs(-250) = 250 goes to
    // formatTaka.
    val (caption, tint) = when {
        balance > 0 -> stringResource(R.string.hishab_you_owe) to HishabOweRed
        balance < 0 -> stringResource(R.string.hishab_owes_you) to HishabOwedGreen
        else -> stringResource(R.string.hishab_settled) to HishabMuted
    }
    // One formatter per card, kept across recompositions. It uses the device locale as it stood
    // when the card first composed.
    val dateFormat = remember { SimpleDateFormat("dd MMM yyyy", Locale.getDefault()) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(primaryOrange.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            // Shows the first character of the trimmed name, upper-cased; an empty or null name
            // leaves the avatar circle blank.
            Text(
                text = shop.shopName.orEmpty().trim().take(1).uppercase(),
                color = primaryOrange,
                fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = shop.shopName.orEmpty(),
                color = HishabInk,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // updatedAt is read as epoch milliseconds, the unit Date(Long) expects.
            Text(
                text = dateFormat.format(Date(shop.updatedAt)),
                color = HishabMuted,
                fontSize = 12.sp,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(formatTaka(abs(balance)), color = tint, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(caption, color = HishabMuted, fontSize = 11.sp)
        }
        // The icon button consumes its own tap, so deleting does not also fire the card's onClick.
        IconButton(onClick = onDelete) {
            Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.hishab_delete), tint = HishabMuted)
        }
    }
}

/**
 * Name entry for a new shop. The Save button's handler is built by AddShopDialogConfirm from
 * onConfirm and the dialog's own name state.
 */
@Composable
private fun AddShopDialog(
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Remembered inside the dialog, so the text lives only as long as the dialog is shown.
    val nameState = remember { mutableStateOf("") }
    // Save stays disabled while the name is blank, whitespace only included, so this button cannot
    // confirm an empty name.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = AddShopDialogConfirm(onConfirm, nameState),
                enabled = nameState.value.isNotBlank(),
            ) {
                Text(stringResource(R.string.hishab_save), color = primaryOrange, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.hishab_cancel)) }
        },
        title = { Text(stringResource(R.string.hishab_add_shop), fontWeight = FontWeight.Bold) },
        text = {
            OutlinedTextField(
                value = nameState.value,
                onValueChange = AddShopDialogNameChanged(nameState),
                placeholder = { Text(stringResource(R.string.hishab_shop_name_hint)) },
                singleLine = true,
            )
        },
        containerColor = Color.White,
    )
}
