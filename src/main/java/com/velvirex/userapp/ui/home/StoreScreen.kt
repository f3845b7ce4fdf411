/*
 * Renders shop data as three composables. StoreScreen is a single store page: a header built from
 * the store's fields over a two-column grid that shows placeholder cells, an empty message or the
 * products. ShopProductRail and VerifiedStoresRow are horizontally scrolling strips, one of
 * products and one of verified stores. Data and loading state come from the caller, and every tap
 * is passed back through a callback, so nothing here fetches or changes data. Both strips emit
 * nothing for an empty list, and they size through rememberUiScale while StoreScreen uses fixed dp
 * and sp.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.ShopStore
import com.velvirex.userapp.ui.chat.VerifiedBadge
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.VerifiedGreen
import com.velvirex.userapp.utils.rememberUiScale

/**
 * The caller owns loading. While isLoading is true and products is still empty it shows
 * placeholder cells. Otherwise it shows the grid of whatever products are present, which covers
 * later pages loading with the flag still true.
 */
@Composable
fun StoreScreen(
    store: ShopStore,
    products: List<ShopProduct>,
    isLoading: Boolean,
    onBackClick: () -> Unit,
    onProductClick: (ShopProduct) -> Unit,
) {
    // The header sits in the Scaffold topBar, so it stays fixed while the grid scrolls. The
    // content lambda's padding is applied in every branch below, which keeps the grid and the
    // empty message from drawing under the header.
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .padding(16.dp)
            ) {
                // The button only calls onBackClick. Leaving the screen is up to the caller.
                TextButton(onClick = onBackClick) {
                    Text("Back", color = PrimaryOrange, fontWeight = FontWeight.Bold)
                }
                // A null name falls back to "Store" here, while the verified-store cards fall back
                // to an empty string.
                Text(
                    text = store.name ?: "Store",
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black
                )
                // When description is null, no text node is emitted at all, so the badge row moves
                // up directly under the name.
                store.description?.let { desc ->
                    Text(
                        text = desc,
                        color = Color(0xFF64748B),
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
                // Each badge is composed only when its flag is true, and spacedBy puts 8dp between
                // whichever items are present. The delivery text is always shown, so the row is
                // never empty.
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    if (store.isVerified) {
                        // The fill is VerifiedGreen at 15% alpha behind full-strength green text,
                        // giving a tinted pill.
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = VerifiedGreen.copy(alpha = 0.15f)
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                VerifiedBadge(size = 16.dp)
                                Text(
                                    "Verified",
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = VerifiedGreen
                                )
                            }
                        }
                    }
                    // isMall is checked separately from isVerified, so a store can show both
                    // badges side by side.
                    if (store.isMall) {
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = PrimaryOrange.copy(alpha = 0.12f)
                        ) {
                            Text(
                                "Mall",
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                color = PrimaryOrange
                            )
                        }
                    }
                    // toInt truncates toward zero, so a fee of 49.99 is shown as 49 and a fee of
                    // -0.5 as 0.
                    Text(
                        "Delivery ৳${store.deliveryFee.toInt()}",
                        fontSize = 12.sp,
                        color = Color(0xFF64748B)
                    )
                }
            }
        },
        containerColor = Color(0xFFF8FAFC)
    ) { padding ->
        when {
            // This condition has to come before the plain isEmpty check. If the order were
            // swapped, an empty list would always show "No products in this store yet" and the
            // placeholder grid would never appear.
            isLoading && products.isEmpty() ->
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .padding(padding)
                        .padding(horizontal = 10.dp),
                    contentPadding = PaddingValues(bottom = 24.dp),
                    content = {
                        // Placeholder cells while the first page loads
                        items(6) {
                            // Each fixed 200dp grey box stands in for one product card. With two
                            // columns, the six items make three rows.
                            Box(
                                Modifier
                                    .padding(6.dp)
                                    .fillMaxWidth()
                                    .height(200.dp)
                                    .background(Color(0xFFF1F5F9), RoundedCornerShape(12.dp))
                            )
                        }
                    }
                )
            // This branch is reached only when isLoading is false, so the message does not flash
            // during the first load.
            products.isEmpty() ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    // The empty message has no retry or reload control. The screen changes only
                    // when the caller passes new products or a new isLoading value.
                    Text("No products in this store yet", color = Color.Gray)
                }
            else ->
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .padding(padding)
                        .padding(horizontal = 10.dp),
                    contentPadding = PaddingValues(bottom = 24.dp),
                    content = {
                        items(products) { product ->
                            ProductItemCard(
                                product = product,
                                onClick = { onProductClick(product) }
                            )
                        }
                    }
                )
        }
    }
}

/**
 * ShopProductRail has no loading state. The caller decides when the list is ready, and an empty
 * list hides the whole section, title included.
 */
@Composable
fun ShopProductRail(
    title: String,
    products: List<ShopProduct>,
    onProductClick: (ShopProduct) -> Unit,
) {
    // Returning before rememberUiScale means the empty case composes nothing, not even the top
    // padding.
    if (products.isEmpty()) return
    // Every size in this composable that goes through scale.dp or scale.sp depends on whatever
    // rememberUiScale returns. The paddings and spacing stay in plain dp.
    val scale = rememberUiScale()
    Column(Modifier.padding(top = 20.dp)) {
        Text(
            title,
            Modifier.padding(horizontal = 20.dp),
            fontSize = scale.sp(17),
            fontWeight = FontWeight.Black,
            color = PrimaryOrange
        )
        // Modifier order matters here. The top padding sits outside the scroll. The horizontal
        // padding comes after horizontalScroll, so the 14dp inset belongs to the scrolled content
        // and scrolls away with the first and last cards.
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // At most the first 10 products are shown, so a list of 25 gives 10 cards and the rest
            // are not reachable from this rail.
            products.take(10).forEach { product ->
                Box(
                    modifier = Modifier.width(scale.dp(158)),
                    contentAlignment = Alignment.TopStart
                ) {
                    ProductItemCard(
                        product = product,
                        onClick = { onProductClick(product) }
                    )
                }
            }
        }
    }
}

/**
 * VerifiedStoresRow takes any list of stores and shows only the verified ones. If none are
 * verified, the section disappears entirely.
 */
@Composable
fun VerifiedStoresRow(
    stores: List<ShopStore>,
    onStoreClick: (ShopStore) -> Unit,
) {
    // remember keyed on stores re-runs the filter only when a list that is not equal to the
    // previous one is passed. Recompositions with an equal list reuse the earlier result.
    val verified = remember(stores) { stores.filter { it.isVerified } }
    if (verified.isEmpty()) return
    val scale = rememberUiScale()
    // Width and height are fixed per card. Long names are held in by the two-line ellipsis below
    // rather than by the card growing.
    val cardWidth = scale.dp(172)
    val cardHeight = scale.dp(168)
    Column(Modifier.padding(top = 20.dp)) {
        Text(
            stringResource(R.string.verified_stores_title),
            Modifier.padding(horizontal = 20.dp),
            fontSize = scale.sp(17),
            fontWeight = FontWeight.Black,
            color = Color(0xFF0F172A)
        )
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Unlike ShopProductRail, this row has no cap, so every verified store gets a card.
            verified.forEach { store ->
                Surface(
                    modifier = Modifier
                        .width(cardWidth)
                        .height(cardHeight)
                        .clickable { onStoreClick(store) },
                    shape = RoundedCornerShape(18.dp),
                    color = Color.White,
                    shadowElevation = 3.dp,
                    border = BorderStroke(1.dp, Color(0xFFE7E5E4))
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The 64-scaled-dp banner always draws the gradient. When an image is
                        // present it covers the gradient, and the 0.82 alpha lets some of the
                        // gradient show through.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(scale.dp(64))
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            Color(0xFFF5F5F4),
                                            Color(0xFFFFF7ED)
                                        )
                                    )
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Null, empty or whitespace-only URLs skip the image entirely. Any
                            // other string is handed to Coil, and a failed load shows the
                            // placeholder drawable.
                            if (!store.imageUrl.isNullOrBlank()) {
                                AsyncImage(
                                    model = store.imageUrl,
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(
                                            RoundedCornerShape(
                                                topStart = 18.dp,
                                                topEnd = 18.dp
                                            )
                                        )
                                        .alpha(0.82f),
                                    placeholder = painterResource(R.drawable.ic_image_placeholder),
                                    error = painterResource(R.drawable.ic_image_placeholder)
                                )
                            }
                            // The logo tile is aligned to the banner's bottom and then offset 18dp
                            // down, so it hangs over the white body. An offset does not change
                            // layout, so nothing below moves to make room.
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .offset(x = 12.dp, y = 18.dp)
                                    .size(scale.dp(44)),
                                shape = RoundedCornerShape(12.dp),
                                color = Color.White,
                                shadowElevation = 4.dp,
                                border = BorderStroke(2.dp, Color.White)
                            ) {
                                VerifiedStoreBadgeContent(
                                    store = store,
                                    modifier = Modifier.fillMaxSize()
                                )
                            }
                        }
                        // The 26dp top padding clears the 18dp that the logo overhangs the banner,
                        // leaving an 8dp gap above the name. If that padding shrinks below 18dp,
                        // the name slides under the logo tile.
                        Column(
                            Modifier
                                .fillMaxSize()
                                .padding(start = 12.dp, top = 26.dp, end = 12.dp, bottom = 10.dp)
                        ) {
                            Text(
                                store.name ?: "",
                                color = Color(0xFF1C1917),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 16.sp,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                            // productCount is printed as is, so a count of 1 reads "1 items".
                            Text(
                                "${store.productCount} items",
                                modifier = Modifier.padding(top = 4.dp),
                                color = Color(0xFF78716C),
                                fontSize = 11.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            // The weighted Spacer takes whatever height the two texts leave inside
                            // the fixed-height card. This pins the small green bar to the card's
                            // bottom edge whether the name uses one line or two.
                            Spacer(Modifier.weight(1f))
                            // The 34 by 4 dp green bar holds no text or state. It is the same on
                            // every card.
                            Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFDCFCE7)) {
                                Spacer(Modifier.size(height = 4.dp, width = 34.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}
