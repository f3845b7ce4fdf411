/*
 * Renders the shop home as a two-column lazy grid, with full-width header rows above the product
 * tiles. Products, categories, stores, flash deals, the search text, the selected category and the
 * loading and maintenance state all come from the shared ShopViewModel, and chip taps send their
 * category back through loadProducts. Cart and wishlist counts are held in local Compose state,
 * seeded from CartManager and WishlistManager and handed to listeners that are registered while
 * the screen is shown. ProductItemCard reads CartManager and WishlistManager directly for each
 * tile, so a tile's in-cart and wishlisted state does not pass through the view model.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.ShopCategory
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.ShopStore
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.CartManager
import com.velvirex.userapp.utils.ShopCurrencyManager
import com.velvirex.userapp.utils.WishlistManager

/**
 * Shop home: search, category chips, verified stores, flash deals and the product grid, with the
 * cart and wishlist counts in the header. The product list and filters live in [shopViewModel].
 */
@Composable
fun ShopScreen(
    onBack: () -> Unit,
    onOpenProductDetail: (ShopProduct) -> Unit,
    onOpenCart: () -> Unit,
    onOpenWishlist: () -> Unit,
    onOpenStore: (ShopStore) -> Unit,
    onOpenHome: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenWallet: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenSearch: () -> Unit,
    shopViewModel: ShopViewModel,
) {
    // Each flow is collected as Compose state, so a new emission from the view model recomposes
    // only the readers of that value.
    val products by shopViewModel.products.collectAsState()
    val categories by shopViewModel.categories.collectAsState()
    val stores by shopViewModel.stores.collectAsState()
    val flashDeals by shopViewModel.flashDeals.collectAsState()
    // The count is read from CartManager once, when first remembered. After that, the header shows
    // only what is written into this state object, which is why the same object is handed to the
    // cart listener below.
    val cartCount = remember { mutableIntStateOf(CartManager.getTotalQuantity()) }
    val wishlistCount = remember { mutableIntStateOf(WishlistManager.getWishlistCount()) }
    // Keyed on Unit, the listeners are registered once each time the screen enters composition.
    // The ListenerCleanup object is the effect's result, and its dispose runs when the screen
    // leaves composition.
    DisposableEffect(Unit) {
        CartManager.setOnCartChangedListener(CartListener(cartCount))
        WishlistManager.setOnWishlistChangedListener(WishlistListener(wishlistCount))
        ListenerCleanup()
    }

    Scaffold(
        topBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                    Text(
                        "Vast Shop",
                        modifier = Modifier.weight(1f),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Black,
                        color = PrimaryOrange,
                    )
                    IconButton(onClick = onOpenNotifications) {
                        Icon(Icons.Default.Notifications, contentDescription = "Notifications")
                    }
                    IconButton(onClick = onOpenWishlist) {
                        // The wishlist and cart icons share CountBadge, so either badge disappears
                        // once its count drops to zero.
                        CountBadge(wishlistCount.intValue) {
                            Icon(Icons.Default.FavoriteBorder, contentDescription = "Wishlist")
                        }
                    }
                    IconButton(onClick = onOpenCart) {
                        CountBadge(cartCount.intValue) {
                            Icon(Icons.Default.ShoppingCart, contentDescription = "Cart")
                        }
                    }
                }
                // The field shows the view model's searchQuery and sends each edit to
                // onSearchQueryChange, so the text survives only as long as the view model does.
                OutlinedTextField(
                    value = shopViewModel.searchQuery,
                    onValueChange = shopViewModel::onSearchQueryChange,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                    placeholder = { Text("Search products") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    trailingIcon = {
                        IconButton(onClick = onOpenSearch) {
                            Icon(Icons.Default.QrCodeScanner, contentDescription = "Scan product")
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = PrimaryOrange,
                        unfocusedBorderColor = Color(0xFFE2E8F0),
                    ),
                )
            }
        },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onOpenHome,
                onOrdersClick = onOpenOrders,
                onWalletClick = onOpenWallet,
                onProfileClick = onOpenProfile,
                onRewardsClick = NoOpShopScreen3,
                onUpgradeClick = NoOpShopScreen4,
                selectedItem = "none",
            )
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        val maintenance = shopViewModel.shopMaintenanceMessage
        // Order matters: a maintenance message hides everything, even loaded products. The spinner
        // appears only while loading with an empty list, so a reload with products already present
        // keeps the grid on screen.
        when {
            maintenance != null -> Box(
                Modifier.fillMaxSize().padding(padding).padding(32.dp),
                contentAlignment = Alignment.Center,
            ) { Text(maintenance, color = Color(0xFF64748B)) }
            shopViewModel.isLoading && products.isEmpty() -> Box(
                Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = PrimaryOrange) }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(start = 10.dp, end = 10.dp, bottom = 24.dp),
            ) {
                // Every header row spans maxLineSpan, which is the full width of both columns, so
                // only product tiles share a row.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The "All" chip has a blank icon, so CategoryChip shows its label alone.
                        // It is selected only when selectedCategory is exactly "All", and tapping
                        // it reloads with that same string.
                        CategoryChip(
                            label = "All",
                            icon = "",
                            isSelected = shopViewModel.selectedCategory == "All",
                            onClick = { shopViewModel.loadProducts("All") },
                        )
                        // The scrolling chips come from CategoryRowContent, which is given the
                        // category list and the view model. The fixed "All" chip therefore stays
                        // in place while the row scrolls.
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            content = CategoryRowContent(categories, shopViewModel),
                        )
                    }
                }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    VerifiedStoresRow(stores = stores, onStoreClick = onOpenStore)
                }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    ShopProductRail(title = "Flash Deals", products = flashDeals, onProductClick = onOpenProductDetail)
                }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        "All Products",
                        modifier = Modifier.padding(start = 10.dp, top = 20.dp, bottom = 8.dp),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black,
                        color = Color(0xFF0F172A),
                    )
                }
                // For an empty list this message is added, and the items call below then emits no
                // tiles.
                if (products.isEmpty()) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Text(
                            "No products found",
                            modifier = Modifier.padding(24.dp),
                            color = Color(0xFF64748B),
                        )
                    }
                }
                // Each tile gets its own click object built from the navigation callback and its
                // product.
                items(products) { product ->
                    ProductItemCard(product = product, onClick = ProductClick(onOpenProductDetail, product))
                }
            }
        }
    }
}

/**
 * Wraps the icon in a badge only when the count is positive. A count of zero, or a negative count,
 * shows the bare icon.
 */
@Composable
private fun CountBadge(count: Int, icon: @Composable () -> Unit) {
    if (count > 0) {
        BadgedBox(badge = { Badge(containerColor = PrimaryOrange) { Text(count.toString()) } }) { icon() }
    } else {
        icon()
    }
}

/**
 * Product tile of the shop grids: image with the discount badge and wishlist heart, name, price
 * and an add-to-cart button. A product with no stock left cannot be added.
 */
@Composable
fun ProductItemCard(product: ShopProduct, onClick: () -> Unit) {
    // The context is needed only by ShopCurrencyManager.formatPrice below.
    val context = LocalContext.current
    val addedFlash = remember { mutableStateOf(false) }
    // Reading the flash here re-checks the cart after each add or removal.
    val isInCart = remember(addedFlash.value, product.name) { CartManager.isItemInCart(product.name ?: "") }
    // A product is out of stock only when both counters are zero or less. For example,
    // stockQuantity 0 with legacyStock 3 still counts as in stock.
    val isOutOfStock = product.stockQuantity <= 0 && product.legacyStock <= 0
    // Keyed only on the name, this lookup is redone only when the tile shows a different product
    // name. A null name is looked up as an empty string.
    val isWishlisted = remember(product.name) { WishlistManager.isWishlisted(product.name ?: "") }
    // LaunchedEffect restarts on every change of the flag. It cancels the previous run and invokes
    // the AddedFlashReset block with the new coroutine scope.
    LaunchedEffect(addedFlash.value) { AddedFlashReset(addedFlash)(this) }

    Card(
        modifier = Modifier.padding(4.dp).fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFF1F5F9)),
    ) {
        Box(Modifier.fillMaxWidth().aspectRatio(1f).background(Color(0xFFF8FAFC))) {
            // Uses imageUrl, and falls back to legacyImage only when imageUrl is null. The
            // placeholder drawable covers both loading and failure.
            AsyncImage(
                model = product.imageUrl ?: product.legacyImage,
                contentDescription = product.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.ic_image_placeholder),
                error = painterResource(R.drawable.ic_image_placeholder),
            )
            // The discount badge appears only for a positive percentage, so a percentage of 0 or
            // below shows no badge.
            if (product.discountPercentage > 0) {
                Surface(
                    modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = PrimaryOrange,
                    content = { DiscountPercentText(product)() },
                )
            }
            // The wishlist heart is always drawn in the top-right corner; its state comes from the
            // isWishlisted value computed above.
            Surface(
                modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(32.dp),
                shape = CircleShape,
                color = Color.White,
                content = { WishlistButton(isWishlisted, product)() },
            )
        }
        Column(Modifier.padding(10.dp)) {
            Text(
                product.name ?: "",
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF1C1917),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            // priceUsd is passed only when it is positive, and null otherwise. For example, 0.0
            // becomes null. A null result from formatPrice shows as empty text.
            Text(
                ShopCurrencyManager.formatPrice(
                    context, product.price, product.priceUsd.takeIf { it > 0 }, product.priceDisplay,
                ) ?: "",
                fontSize = 15.sp,
                fontWeight = FontWeight.Black,
                color = PrimaryOrange,
            )
            Spacer(Modifier.height(6.dp))
            // The button is disabled when out of stock and turns dark once the item is in the
            // cart. The click and label objects also receive the stock and cart flags, so they can
            // react to both states.
            Button(
                onClick = AddToCartClick(isOutOfStock, isInCart, product, addedFlash),
                modifier = Modifier.fillMaxWidth().height(34.dp),
                enabled = !isOutOfStock,
                shape = RoundedCornerShape(10.dp),
                contentPadding = PaddingValues(horizontal = 6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isInCart) Color(0xFF0F172A) else PrimaryOrange,
                ),
                content = { AddToCartLabel(isOutOfStock, isInCart, addedFlash)(this) },
            )
        }
    }
}

/** Logo tile of a verified store card: its image, or its initial when it has none. */
@Composable
fun VerifiedStoreBadgeContent(store: ShopStore, modifier: Modifier = Modifier) {
    // The clip is applied to the caller's modifier, so the caller sets the size and both the image
    // and the initial are clipped to rounded corners.
    Box(modifier.clip(RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
        // A blank URL counts as missing, the same as null, so it falls through to the initial.
        if (!store.imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = store.imageUrl,
                contentDescription = store.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.ic_image_placeholder),
                error = painterResource(R.drawable.ic_image_placeholder),
            )
        } else {
            // A null name shows "S". An empty name gives empty text, because take(1) of "" is "".
            Text(
                (store.name ?: "S").take(1).uppercase(),
                fontWeight = FontWeight.Black,
                fontSize = 18.sp,
                color = PrimaryOrange,
            )
        }
    }
}

/** Category filter chip of the shop; [icon] is an emoji or short text shown before the label. */
@Composable
fun CategoryChip(label: String, icon: String, isSelected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(20.dp),
        color = if (isSelected) PrimaryOrange else Color.White,
        border = if (isSelected) null else BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        // The icon is prefixed only when it is non-blank and at most 4 UTF-16 units long. For
        // example, "ab" gives "ab Shoes", while "Footwear" is dropped and only the label is shown.
        Text(
            if (icon.isBlank() || icon.length > 4) label else "$icon $label",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = if (isSelected) Color.White else Color(0xFF334155),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Lazy-list key of a category chip: its id, else its name. */
internal fun CategoryKey(category: ShopCategory): String = "cat-" + (category.id ?: category.name ?: "")

/** Selects the category and loads its products. */
internal class CategoryClick(
    private val viewModel: ShopViewModel,
    private val category: ShopCategory,
) : () -> Unit {
    // Passes the category name to loadProducts, the same entry point that the "All" chip uses with
    // the literal "All".
    override fun invoke() {
        viewModel.loadProducts(category.name)
    }
}
