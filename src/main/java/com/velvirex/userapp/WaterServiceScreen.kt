/*
 * Shows the water and gas landing screen and the product screen for one category. The landing
 * screen's WaterViewModel is scoped to its own back-stack entry. WaterShopScreen looks up that
 * "water_service" entry and reuses the same view model, so the selected category, quantities and
 * address carry across both screens. Checkout first asks checkoutBlockedReason, then collects a
 * delivery address in a dialog, and hands the draft together with a navigation to "water_payment"
 * to AddressConfirmAction.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.food.formatFoodPrice
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary
import com.velvirex.userapp.ui.water.AddressConfirmAction
import com.velvirex.userapp.ui.water.CatalogCategoryClickAction
import com.velvirex.userapp.ui.water.CatalogGasClickAction
import com.velvirex.userapp.ui.water.CategoryItem
import com.velvirex.userapp.ui.water.DismissAddressDialogAction
import com.velvirex.userapp.ui.water.ProductRowContent
import com.velvirex.userapp.ui.water.WaterHeroSectionDrawer
import com.velvirex.userapp.ui.water.WaterViewModel

/** Water & gas landing; its entry owns the WaterViewModel that the shop and payment share. */
@Composable
fun WaterServiceScreen(
    navController: NavHostController,
    authRepository: AuthRepository,
    walletGatePendingRoute: MutableState<String?>,
) {
    // viewModel() with no owner scopes the view model to this destination's back-stack entry,
    // which WaterShopScreen later looks up by route.
    val vm: WaterViewModel = viewModel()
    val categories by vm.categories.collectAsState()
    val onCatalogClick = remember(navController) { WaterShopCategory(navController) }
    // The water card opens the first category whose id does not contain "gas", ignoring case. If
    // categories have not loaded yet, or every id mentions gas, it falls back to "cat_20l".
    val firstWaterCategoryId = categories.firstOrNull { !it.id.contains("gas", true) }?.id ?: "cat_20l"
    Column(Modifier.fillMaxSize().background(Color(0xFFF8F9FA))) {
        Box(Modifier.fillMaxWidth().height(170.dp)) {
            // The hero background is drawn by WaterHeroSectionDrawer, and the back, title and
            // wallet row sits over it inside the 170dp box.
            Canvas(Modifier.fillMaxSize(), onDraw = WaterHeroSectionDrawer)
            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = WaterShopPopBack(navController)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
                }
                Text(stringResource(R.string.service_water_gas), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                IconButton(onClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) }) {
                    Icon(painterResource(R.drawable.ic_nav_wallet), "Wallet", tint = Color.White)
                }
            }
        }
        // Both cards wrap the same WaterShopCategory navigator in an action from ui.water. The
        // water card also passes the chosen category id, while the gas card does not.
        WaterCatalogCard("Drinking Water", "20L jugs, 5L and 1L bottles", R.drawable.ic_water_20l, CatalogCategoryClickAction(onCatalogClick, firstWaterCategoryId))
        WaterCatalogCard("Gas Cylinder", "LPG cylinders and refills", R.drawable.ic_gas_cylinder, CatalogGasClickAction(onCatalogClick))
    }
}

@Composable
private fun WaterCatalogCard(title: String, subtitle: String, imageRes: Int, onClick: () -> Unit) {
    // Clip comes before background and clickable, so the white fill and the click ripple both
    // follow the 18dp rounded corners. The final padding is inner spacing.
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().clip(RoundedCornerShape(18.dp))
            .background(Color.White).clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(imageRes), title, Modifier.size(56.dp))
        Column(Modifier.padding(start = 16.dp)) {
            Text(title, color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = TextSecondary, fontSize = 13.sp)
        }
    }
}

/** Products of one category ("water_shop/{categoryId}"); checkout asks for the delivery address first. */
@Composable
fun WaterShopScreen(navController: NavHostController) {
    val context = LocalContext.current
    // When "water_service" is on the back stack, its entry is the owner, so this screen shares the
    // landing screen's WaterViewModel. getBackStackEntry throws when the route is absent, and then
    // the current owner yields a separate view model.
    val owner = remember { runCatching { navController.getBackStackEntry("water_service") }.getOrNull() }
        ?: checkNotNull(LocalViewModelStoreOwner.current)
    val vm: WaterViewModel = viewModel(owner)
    // The category argument is read once, on first composition, from the current back-stack entry.
    val categoryId = remember { navController.currentBackStackEntry?.arguments?.getString("categoryId") }
    // The selection reruns only when categoryId changes. A null argument keeps whatever category
    // the view model already has.
    LaunchedEffect(categoryId) { if (categoryId != null) vm.selectCategory(categoryId) }
    val categories by vm.categories.collectAsState()
    val products by vm.products.collectAsState()
    val qtyMap = vm.qtyByProductId.collectAsState()
    val count by vm.totalQuantity.collectAsState()
    val showAddressDialog = remember { mutableStateOf(false) }
    // The draft starts from the view model's saved address, and typing in the dialog changes only
    // this local state.
    val addressDraft = remember { mutableStateOf(vm.deliveryAddress) }
    if (showAddressDialog.value) {
        AlertDialog(
            onDismissRequest = DismissAddressDialogAction(showAddressDialog),
            title = { Text("Delivery address") },
            text = { OutlinedTextField(addressDraft.value, { addressDraft.value = it }, label = { Text("House, road, area") }) },
            confirmButton = {
                TextButton(onClick = AddressConfirmAction(vm, { navController.navigate("water_payment") }, addressDraft, showAddressDialog)) { Text("Confirm") }
            },
            dismissButton = { TextButton(onClick = DismissAddressDialogAction(showAddressDialog)) { Text("Cancel") } },
        )
    }
    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = categories.firstOrNull { it.id == vm.selectedCategoryId }?.title ?: stringResource(R.string.service_water_gas),
                onBackClick = WaterShopPopBack(navController),
                backgroundColor = Color.White,
            )
        },
        bottomBar = {
            if (count > 0) {
                // This bar is shown only while totalQuantity is above zero. Tapping checkout shows
                // the view model's blocking reason as a toast when there is one, and otherwise
                // opens the address dialog.
                Box(Modifier.background(Color.White).padding(16.dp)) {
                    VastButton(text = "Checkout ($count) · ৳${formatFoodPrice(vm.getSubtotal())}", onClick = {
                        val blocked = vm.checkoutBlockedReason()
                        if (blocked != null) Toast.makeText(context, blocked, Toast.LENGTH_SHORT).show()
                        else showAddressDialog.value = true
                    })
                }
            }
        },
        containerColor = Color.White,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // CategoryItem and ProductRowContent return item-content lambdas that are invoked
                // with the lazy item scope and the index.
                items(categories.size) { CategoryItem(categories, vm)(this, it) }
            }
            LazyColumn(Modifier.fillMaxSize()) {
                // qtyMap is passed as the State itself rather than its value, so rows read
                // quantities when they compose.
                items(products.size) { ProductRowContent(products, products, qtyMap, vm)(this, it) }
            }
        }
    }
}
