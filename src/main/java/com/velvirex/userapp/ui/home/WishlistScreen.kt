/*
 * Shows the user's saved wishlist as a two-column grid of product tiles, or a centred message when
 * the list is empty. The list lives in one piece of Compose state, seeded from WishlistManager
 * when the screen first composes. A listener object holding that same state is registered with the
 * manager each time the screen resumes, and the paired disposer runs on pause or when the screen
 * leaves composition. Each stored entry is converted to a ShopProduct just before its tile is
 * drawn, and each tile gets its own click, heart and add-to-cart actions built from that product.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.lifecycle.compose.LifecycleResumeEffect
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Shop
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.CartManager
import com.velvirex.userapp.utils.WishlistManager

/** Saved products in a two-column grid; each can be opened, added to the cart or removed. */
@Composable
fun WishlistScreen(
    onBack: () -> Unit,
    onProductClick: (ShopProduct) -> Unit,
) {
    // Context from the composition, used only for the two manager init calls below.
    val context = LocalContext.current
    // Inside remember, the two init calls and the first read run once while the screen stays in
    // composition, not on every recomposition. Both managers are initialised before
    // getWishlistItems is read.
    val wishlistItems = remember {
        WishlistManager.init(context)
        CartManager.init(context)
        mutableStateOf(WishlistManager.getWishlistItems())
    }
    // The manager keeps one listener, which the screen left behind clears when it goes; taking it
    // once this screen is resumed (after that) keeps removals showing here.
    LifecycleResumeEffect(Unit) {
        // The listener is handed the state holder itself, so whatever it writes into
        // wishlistItems.value recomposes the grid or the empty message.
        WishlistManager.setOnWishlistChangedListener(WishlistScreenListener(wishlistItems))
        // This runs on pause as well as on disposal, so after the app goes to the background the
        // registration above runs again on the next resume.
        onPauseOrDispose { WishlistScreenDisposer().dispose() }
    }

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().background(Color.White).statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text("Wishlist", fontSize = 20.sp, fontWeight = FontWeight.Black)
            }
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        if (wishlistItems.value.isEmpty()) {
            // Shown whenever the list is empty, including the first frame if the manager had
            // nothing saved.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Your wishlist is empty", color = Color(0xFF64748B))
            }
        } else {
            // With two fixed columns each tile is half the width less padding, and the square
            // image in each tile scales with it.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(10.dp),
            ) {
                // No key is given, so tiles are tracked by their position in the list.
                items(wishlistItems.value) { item ->
                    val product = item.toShopProduct()
                    // The product is rebuilt from the stored entry each time the tile composes,
                    // and the click action is built from that same product, so the opened product
                    // matches the tile shown.
                    WishlistItemCard(product = product, onClick = WishlistScreenProductClickLambda(onProductClick, product))
                }
            }
        }
    }
}

/** The wishlist stores [Shop] entries; the price text "৳120.50" becomes 120.5. */
private fun Shop.toShopProduct(): ShopProduct = ShopProduct(
    id = id?.toString() ?: "",
    name = name,
    price = price?.replace("৳", "")?.toDoubleOrNull() ?: 0.0,
    imageUrl = imageUrl,
    rating = rating,
    unit = unit ?: "1 pcs",
    merchantName = merchantName,
)

/** Wishlist tile: image, remove-heart, name, unit, price and an add-to-cart button. */
@Composable
fun WishlistItemCard(product: ShopProduct, onClick: () -> Unit) {
    // This flag is local to one tile and starts false each time the tile enters composition. The
    // add button's action receives it, and the button label reads it.
    val addedFlash = remember { mutableStateOf(false) }
    // Keyed on the flag value, so the effect restarts each time the flag flips, in either
    // direction, and the previous run is cancelled.
    LaunchedEffect(addedFlash.value) { WishlistItemCardResetEffect(addedFlash)(this) }
    Card(
        modifier = Modifier.padding(4.dp).fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFF1F5F9)),
    ) {
        // aspectRatio(1f) makes the image area square, as wide as the column.
        Box(Modifier.fillMaxWidth().aspectRatio(1f).background(Color(0xFFF8FAFC))) {
            // The image is cropped to fill the square, and the same placeholder drawable shows
            // while loading and after a failed load.
            AsyncImage(
                model = product.imageUrl,
                contentDescription = product.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.ic_image_placeholder),
                error = painterResource(R.drawable.ic_image_placeholder),
            )
            // Sits over the image's top-end corner on a white circle, so it stays visible on any
            // picture.
            IconButton(
                onClick = WishlistItemCardToggleLambda(product),
                modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(32.dp).clip(CircleShape).background(Color.White),
            ) {
                Icon(Icons.Default.Favorite, contentDescription = "Remove from wishlist", tint = PrimaryOrange, modifier = Modifier.size(18.dp))
            }
        }
        Column(Modifier.padding(10.dp)) {
            Text(product.name ?: "", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(product.unit ?: "", fontSize = 11.sp, color = Color(0xFF94A3B8))
            // Joins the symbol with the Double's default text. A price of 120.5 shows as "৳120.5",
            // 120.0 as "৳120.0", and an entry whose price text did not parse shows "৳0.0".
            Text("৳" + product.price, fontSize = 15.sp, fontWeight = FontWeight.Black, color = PrimaryOrange)
            Spacer(Modifier.height(6.dp))
            Button(
                onClick = WishlistItemCardAddLambda(product, addedFlash),
                modifier = Modifier.fillMaxWidth().height(34.dp),
                shape = RoundedCornerShape(10.dp),
                contentPadding = PaddingValues(horizontal = 6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange),
            ) {
                // The label follows the tile's local flag, which the add button's action is given.
                Text(if (addedFlash.value) "Added ✓" else "Add to Cart", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
