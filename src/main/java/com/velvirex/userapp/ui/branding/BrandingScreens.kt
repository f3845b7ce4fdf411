/*
 * Four Compose screens make up the brand-kit flow, and all of them share one BrandingViewModel: a
 * landing list of packs, a brief form for a chosen pack, a list of the user's orders, and one
 * order's status with a download. Each screen starts its load in a LaunchedEffect and reads the
 * results with collectAsState, but it reads isLoading, errorMessage and brief directly from the
 * view model. The brief screen writes each edit back into viewModel.brief, so whatever runs after
 * onContinuePay can read the same brief. The status screen hands its download off to
 * downloadOrderZip, which gets a URL from the view model and opens it through an Intent.
 */
package com.velvirex.userapp.ui.branding

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.BannerSkeleton
import com.velvirex.userapp.ui.components.EmptyState
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.ShimmerBox
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.home.HomeBottomNav

/**
 * Lists the brand packs under a hero header. The hero's orders button goes to onMyOrdersClick,
 * while onOrdersClick belongs only to the bottom nav. The nav callbacks default to no-ops, and
 * selectedNav "none" means no tab is marked as current.
 */
@Composable
fun BrandingLandingScreen(
    viewModel: BrandingViewModel,
    onBackClick: () -> Unit,
    onPackClick: (String) -> Unit,
    onMyOrdersClick: () -> Unit,
    onHomeClick: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onWalletClick: () -> Unit = {},
    onProfileClick: () -> Unit = {},
    onRewardsClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {},
) {
    // Only this screen tints the status bar with brandPrimary and light icons. The other three use
    // brandPageBg with dark icons.
    MatchPageStatusBar(brandPrimary, darkIcons = false)
    // Keyed on Unit, so loadPacks runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadPacks() }
    val packs by viewModel.packs.collectAsState()

    // Only the bottom Scaffold padding is applied, so the hero starts at the very top and the
    // content still clears the bottom nav.
    Scaffold(
        containerColor = brandPageBg,
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHomeClick,
                onOrdersClick = onOrdersClick,
                onWalletClick = onWalletClick,
                onProfileClick = onProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = onUpgradeClick,
                selectedNav = "none",
            )
        },
    ) { p ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(bottom = p.calculateBottomPadding())
                .verticalScroll(rememberScrollState()),
        ) {
            BrandWaveHero(
                onBackClick = onBackClick,
                onOrdersClick = onMyOrdersClick,
            )

            // The negative offset draws the pack column 14dp up over the hero's lower edge. Offset
            // moves drawing only, not the space the column takes in layout.
            Column(
                Modifier
                    .offset(y = (-14).dp)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The skeleton shows only while loading with no packs yet. If packs are already
                // held and a reload is running, the list stays visible. An empty list after
                // loading shows the empty state instead.
                if (viewModel.isLoading && packs.isEmpty()) {
                    BannerSkeleton(height = 120.dp)
                    repeat(2) {
                        ShimmerBox(
                            Modifier
                                .fillMaxWidth()
                                .height(140.dp)
                                .clip(RoundedCornerShape(24.dp)),
                        )
                    }
                } else if (packs.isEmpty()) {
                    EmptyState(
                        title = "No brand packs",
                        subtitle = "Packs will appear here soon",
                        icon = Icons.Filled.Brush,
                        modifier = Modifier.height(240.dp),
                    )
                } else {
                    // Only pack.id leaves this screen. The brief screen looks the pack up again
                    // from that id.
                    packs.forEach { pack ->
                        BrandPackCard(
                            pack = pack,
                            onClick = { onPackClick(pack.id) },
                        )
                    }
                }

                // The error sits below whichever of the three states is shown, so a failed load
                // can show the empty state and the message together.
                viewModel.errorMessage?.let {
                    Text(it, color = brandPrimaryDark)
                }

                Spacer(Modifier.height(20.dp))
            }
        }
    }
}

/**
 * Collects the brief for one pack and checks it before handing off to onContinuePay. This screen
 * does not make the payment itself.
 */
@Composable
fun BrandingBriefScreen(
    viewModel: BrandingViewModel,
    packId: String,
    onBackClick: () -> Unit,
    onContinuePay: () -> Unit,
) {
    MatchPageStatusBar(brandPageBg, darkIcons = true)
    // Both calls run in one coroutine, loadPacks first, then selectPack. Both run again if packId
    // changes.
    LaunchedEffect(packId) {
        viewModel.loadPacks()
        viewModel.selectPack(packId)
    }
    val pack by viewModel.selectedPack.collectAsState()
    // The error is local UI state, so it is cleared when the screen leaves composition. It is
    // shown both above the button and under the form.
    var error by remember { mutableStateOf<String?>(null) }

    Scaffold(
        containerColor = brandPageBg,
        bottomBar = {
            Surface(
                color = brandPageBg,
                shadowElevation = 12.dp,
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    error?.let {
                        Text(it, color = brandPrimaryDark, fontSize = 12.sp)
                    }
                    // Checks run in a fixed order: missing pack, then an incomplete brief, then
                    // the hand-off. The error is cleared just before onContinuePay runs.
                    BrandPrimaryButton(
                        text = if (viewModel.isLoading) "Processing..." else "Pay with wallet",
                        onClick = {
                            val p = pack
                            if (p == null) {
                                error = "Pack not loaded."
                            } else if (!viewModel.brief.isReady) {
                                // When brief.isReady is false, the message names the two starred
                                // fields.
                                error = "Add business name and niche."
                            } else {
                                error = null
                                onContinuePay()
                            }
                        },
                        enabled = pack != null && !viewModel.isLoading,
                    )
                }
            }
        },
    ) { p ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(p)
                .verticalScroll(rememberScrollState()),
        ) {
            // The title stays "Brief" until selectedPack holds a pack.
            BrandTopChrome(
                title = pack?.name ?: "Brief",
                onBackClick = onBackClick,
            )

            Column(
                Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The card is always drawn but stays empty while the pack is null.
                BrandGlassCard(Modifier.fillMaxWidth(), 20.dp) {
                    pack?.let { pk ->
                        BrandPackCard(pk, onClick = {})
                        Spacer(Modifier.height(10.dp))
                        BrandStatusChip("Secure wallet payment")
                    }
                }

                Text(
                    "Project brief",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = brandInk,
                )

                // Each keystroke replaces the whole brief with a copy that changes only this
                // field, so the other fields are kept.
                BrandFilledField(
                    label = "Business name *",
                    value = viewModel.brief.businessName,
                    onValueChange = { viewModel.brief = viewModel.brief.copy(businessName = it) },
                )
                BrandFilledField(
                    label = "Niche / industry *",
                    value = viewModel.brief.niche,
                    onValueChange = { viewModel.brief = viewModel.brief.copy(niche = it) },
                )
                BrandFilledField(
                    label = "Preferred colors",
                    value = viewModel.brief.colors,
                    onValueChange = { viewModel.brief = viewModel.brief.copy(colors = it) },
                )
                BrandFilledField(
                    label = "Reference URL",
                    value = viewModel.brief.referenceUrl,
                    onValueChange = { viewModel.brief = viewModel.brief.copy(referenceUrl = it) },
                )
                BrandFilledField(
                    label = "Extra notes",
                    value = viewModel.brief.notes,
                    onValueChange = { viewModel.brief = viewModel.brief.copy(notes = it) },
                    singleLine = false,
                    minHeight = 110.dp,
                )

                error?.let { Text(it, color = brandPrimaryDark) }

                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Lists the user's brand orders, and each card opens that order by its id.
 */
@Composable
fun BrandingOrdersScreen(
    viewModel: BrandingViewModel,
    onBackClick: () -> Unit,
    onOrderClick: (String) -> Unit,
) {
    MatchPageStatusBar(brandPageBg, darkIcons = true)
    // The screen shows no loading indicator, so the empty state also appears while the first
    // loadOrders is still running.
    LaunchedEffect(Unit) { viewModel.loadOrders() }
    val orders by viewModel.orders.collectAsState()

    Scaffold(containerColor = brandPageBg) { p ->
        Column(Modifier.fillMaxSize().padding(p)) {
            BrandTopChrome(title = "Brand Orders", onBackClick = onBackClick)
            if (orders.isEmpty()) {
                EmptyState(
                    title = "No brand orders yet",
                    subtitle = "Pick a pack and pay with wallet",
                    icon = Icons.Filled.Brush,
                )
            } else {
                // verticalScroll comes before padding, so the 16dp padding scrolls along with the
                // cards.
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    orders.forEach { order ->
                        BrandGlassCard(
                            Modifier.fillMaxWidth().clickable { onOrderClick(order.id) },
                            20.dp,
                        ) {
                            Text(order.orderNumber, fontWeight = FontWeight.Bold, color = brandInk)
                            // priceLabel wins when it is non-null. Otherwise cents are divided by
                            // 100 as integers, so 4999 shows as "$ 49". A null packName shows as
                            // "Brand Kit".
                            Text(
                                "${order.packName ?: "Brand Kit"} | ${order.priceLabel ?: "$ ${order.totalCostCents / 100}"}",
                                color = brandMuted,
                                fontSize = 12.sp,
                            )
                            Spacer(Modifier.height(8.dp))
                            // The raw status string goes straight to the chip.
                            BrandStatusChip(order.status)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one order's progress, any note from the team, and a download once the order is delivered.
 */
@Composable
fun BrandingOrderStatusScreen(
    viewModel: BrandingViewModel,
    orderId: String,
    onBackClick: () -> Unit,
) {
    MatchPageStatusBar(brandPageBg, darkIcons = true)
    // Keyed on orderId, so opening a different order reloads it.
    LaunchedEffect(orderId) { viewModel.loadOrder(orderId) }
    val order by viewModel.activeOrder.collectAsState()
    // The context is read during composition because the click lambda below cannot read
    // LocalContext itself.
    val context = LocalContext.current

    Scaffold(containerColor = brandPageBg) { p ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(p)
                .verticalScroll(rememberScrollState()),
        ) {
            BrandTopChrome(title = "Order status", onBackClick = onBackClick)
            Column(Modifier.padding(horizontal = 20.dp)) {
                Text(
                    order?.packName ?: "Brand Kit",
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    color = brandInk,
                )
                Spacer(Modifier.height(8.dp))
                // No chip is drawn while the order or its status is null.
                order?.status?.let { BrandStatusChip(it) }
                Spacer(Modifier.height(20.dp))
                BrandGlassCard(Modifier.fillMaxWidth(), 20.dp) {
                    // A null status is passed through as is, for example before the order has
                    // loaded.
                    BrandStatusTimeline(status = order?.status)
                }
                Spacer(Modifier.height(16.dp))
                // Only "delivered" and "in_progress" get their own text. Any other status,
                // including null before loading, reads "Payment received. Queue started."
                Text(
                    when (order?.status) {
                        "delivered" -> "Your files are ready."
                        "in_progress" -> "Our designer is working on your brief."
                        else -> "Payment received. Queue started."
                    },
                    color = brandMuted,
                )
                // Notes that are empty or only whitespace are hidden.
                order?.adminNote?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(12.dp))
                    Text("Note: $it", color = brandInk)
                }
                // The download button exists only when the status is exactly "delivered".
                if (order?.status == "delivered") {
                    Spacer(Modifier.height(20.dp))
                    VastButton("Download ZIP", onClick = {
                        downloadOrderZip(viewModel, orderId, context)
                    })
                }
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}

/** Opens the order's ZIP download in the app that handles the link. */
internal fun downloadOrderZip(viewModel: BrandingViewModel, orderId: String, context: Context) {
    // A null URL from the view model ends the call silently.
    val url = viewModel.downloadOrderUrl(orderId) ?: return
    // runCatching swallows any exception from startActivity, for example when no app can open the
    // link, and the user gets no message.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
}
