/*
 * Builds the product page from a `ShopProduct`: the image with a discount badge, price with any
 * struck-through original price, rating, seller, stock, size and colour chips, quantity, and
 * description. Quantity, size and colour are held as state here and handed to the bottom button
 * row together with the two callbacks. The top bar holds the wishlist button and the actions,
 * which share the menu, busy and pending-boost states with this screen. The promote flow runs in
 * two steps: whatever puts a `BoostConfirmState` into `pendingBoost` opens the confirmation
 * dialog, and confirming it launches `boostProduct` in this screen's coroutine scope.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ShopCurrencyManager
import com.velvirex.userapp.utils.WishlistManager
import kotlinx.coroutines.launch

/**
 * Product page: image, price and discount, rating, seller, size and colour choice, quantity, and
 * the Add to Cart / Buy Now buttons, which pass (product, quantity, size, colour). The owner of
 * the product also gets a menu to boost (promote) it.
 */
@Composable
fun ProductDetailScreen(
    product: ShopProduct,
    onBack: () -> Unit,
    onAddToCart: (ShopProduct, Int, String?, String?) -> Unit,
    onBuyNow: (ShopProduct, Int, String?, String?) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // `remember` keeps one repository for as long as this screen stays in composition. The same
    // instance goes to both the actions and `boostProduct`.
    val socialRepo = remember { SocialRepository() }
    // The user id is read once from the "app_prefs" preferences and is 0 when none is stored.
    val currentUserId = remember {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("user_id", 0)
    }
    // The `> 0` check means that the default id 0 never counts as the owner, even when
    // `ownerUserId` is also 0.
    val isOwnProduct = currentUserId > 0 && product.ownerUserId == currentUserId
    val menuExpanded = remember { mutableStateOf(false) }
    val boostBusy = remember { mutableStateOf(false) }
    // A non-null value shows the promote dialog above, and setting it back to null hides it.
    val pendingBoost = remember { mutableStateOf<BoostConfirmState?>(null) }
    // Quantity starts at 1. Unlike size and colour, it has no `product.id` key, so it keeps its
    // value if a different product is shown in the same place.
    val quantity = remember { mutableIntStateOf(1) }
    // Size and colour default to the first option and reset when `product.id` changes. A product
    // with no options gets "" rather than null.
    val selectedSize = remember(product.id) { mutableStateOf(product.sizes?.firstOrNull() ?: "") }
    val selectedColor = remember(product.id) { mutableStateOf(product.colors?.firstOrNull() ?: "") }
    // The product counts as out of stock only when both stock fields are at or below zero. For
    // example, `stockQuantity` 0 with `legacyStock` 5 still shows "In stock".
    val isOutOfStock = product.stockQuantity <= 0 && product.legacyStock <= 0
    // Wishlist status is looked up by product name, with "" used for a null name. The lookup runs
    // again only when the name changes.
    val isWishlisted = remember(product.name) { WishlistManager.isWishlisted(product.name ?: "") }

    // An eligible state shows the cost and a Promote button. An ineligible one shows its message,
    // or a fallback text when the message is blank, and offers only Cancel.
    pendingBoost.value?.let { pending ->
        AlertDialog(
            onDismissRequest = { pendingBoost.value = null },
            title = { Text("Promote this product", fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    if (pending.eligible) "Promote for ৳${pending.cost}. Wallet will be charged if you have balance."
                    else pending.message.ifBlank { "Not eligible to promote yet" },
                )
            },
            confirmButton = {
                if (pending.eligible) {
                    // The dialog is closed and `boostBusy` is set before the launch, and
                    // `boostBusy` itself is passed to `boostProduct` together with the product id,
                    // user id and context.
                    TextButton(onClick = {
                        pendingBoost.value = null
                        boostBusy.value = true
                        scope.launch { boostProduct(socialRepo, pending.productId, currentUserId, context, boostBusy) }
                    }) { Text("Promote") }
                }
            },
            dismissButton = { TextButton(onClick = { pendingBoost.value = null }) { Text("Cancel") } },
        )
    }

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().background(Color(0xFFF8FAFC)).statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Spacer(Modifier.weight(1f))
                Box(Modifier.padding(end = 4.dp).size(40.dp).clip(CircleShape).background(Color.White)) {
                    WishlistButton(isWishlisted, product)()
                }
                // The action menu gets the same state holders this screen reads, so its changes to
                // `pendingBoost` or `boostBusy` reach the dialog above.
                ProductDetailActions(
                    isOwnProduct, product, context, currentUserId, menuExpanded, boostBusy,
                    pendingBoost, socialRepo, scope,
                )
            }
        },
        bottomBar = {
            ProductDetailButtonRow(product, quantity, selectedSize, selectedColor, isOutOfStock, onAddToCart, onBuyNow)
        },
        containerColor = Color.White,
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()),
        ) {
            Box(Modifier.fillMaxWidth().height(300.dp).background(Color(0xFFF8FAFC))) {
                // The image uses `imageUrl` and falls back to `legacyImage`. The same placeholder
                // is shown while loading and when loading fails.
                AsyncImage(
                    model = product.imageUrl ?: product.legacyImage,
                    contentDescription = product.name,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(R.drawable.ic_image_placeholder),
                    error = painterResource(R.drawable.ic_image_placeholder),
                )
                // The discount badge is drawn only for a positive `discountPercentage`.
                if (product.discountPercentage > 0) {
                    Surface(
                        modifier = Modifier.align(Alignment.TopStart).padding(16.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = PrimaryOrange,
                        content = { DiscountPercentText(product)() },
                    )
                }
            }
            Column(Modifier.padding(20.dp)) {
                Text(product.name ?: "", fontSize = 22.sp, fontWeight = FontWeight.Black, color = Color(0xFF0F172A))
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    // The USD price is passed only when it is above zero, otherwise null. An empty
                    // string is shown if the formatter returns null.
                    Text(
                        ShopCurrencyManager.formatPrice(
                            context, product.price, product.priceUsd.takeIf { it > 0 }, product.priceDisplay,
                        ) ?: "",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Black,
                        color = PrimaryOrange,
                    )
                    // A ready-made display string is used first. Otherwise `originalPrice` is
                    // shown only when it is above the current price, and `toInt` drops any
                    // fraction; for example, 1299.9 against a price of 999 shows "৳1299".
                    val original = product.originalPriceDisplay
                        ?: product.originalPrice?.takeIf { it > product.price }?.let { "৳" + it.toInt() }
                    if (original != null) {
                        Spacer(Modifier.width(8.dp))
                        Text(original, color = Color(0xFF94A3B8), textDecoration = TextDecoration.LineThrough)
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Star, contentDescription = null, tint = Color(0xFFF59E0B), modifier = Modifier.size(18.dp))
                    // The larger of the two review counts is shown. For example, `reviewCount` 12
                    // with `legacyReviews` 30 shows "30 reviews".
                    Text(
                        " ${product.rating} (${maxOf(product.reviewCount, product.legacyReviews)} reviews)",
                        fontSize = 13.sp,
                        color = Color(0xFF64748B),
                    )
                }
                // The seller name is taken from the shop name, then the merchant name, then
                // `soldBy`. The line is hidden when the chosen value is null or blank.
                val seller = product.shopName ?: product.merchantName ?: product.soldBy
                if (!seller.isNullOrBlank()) {
                    Text("Sold by $seller", fontSize = 13.sp, color = Color(0xFF64748B), modifier = Modifier.padding(top = 4.dp))
                }
                Text(
                    if (isOutOfStock) "Out of stock" else "In stock",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = if (isOutOfStock) Color(0xFFDC2626) else Color(0xFF16A34A),
                    modifier = Modifier.padding(top = 4.dp),
                )
                // A chip row is drawn only when the product has at least one size or colour;
                // tapping a chip writes into the state that the bottom bar reads.
                product.sizes?.takeIf { it.isNotEmpty() }?.let { OptionRow("Size", it, selectedSize) }
                product.colors?.takeIf { it.isNotEmpty() }?.let { OptionRow("Color", it, selectedColor) }
                Spacer(Modifier.height(16.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Quantity", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    // The minus button stops at 1, so quantity never goes below one. The plus
                    // button has no upper limit here.
                    TextButton(onClick = { if (quantity.intValue > 1) quantity.intValue-- }) { Text("−", fontSize = 20.sp) }
                    Text(quantity.intValue.toString(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    TextButton(onClick = { quantity.intValue++ }) { Text("+", fontSize = 20.sp) }
                }
                if (!product.description.isNullOrBlank()) {
                    Spacer(Modifier.height(16.dp))
                    Text("Description", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    Text(product.description, fontSize = 14.sp, color = Color(0xFF475569), modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}

/**
 * Draws a labelled row of chips that scrolls sideways. A chip is marked when its text equals the
 * current value, and tapping it writes that text into the caller's state.
 */
@Composable
private fun OptionRow(label: String, options: List<String>, selected: MutableState<String>) {
    Spacer(Modifier.height(16.dp))
    Text(label, fontWeight = FontWeight.Bold)
    Row(
        Modifier.padding(top = 8.dp).horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        options.forEach { option ->
            val isSelected = option == selected.value
            Surface(
                modifier = Modifier.clickable { selected.value = option },
                shape = RoundedCornerShape(12.dp),
                color = if (isSelected) PrimaryOrange else Color.White,
                border = if (isSelected) null else BorderStroke(1.dp, Color(0xFFE2E8F0)),
            ) {
                Text(
                    option,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (isSelected) Color.White else Color(0xFF334155),
                )
            }
        }
    }
}
