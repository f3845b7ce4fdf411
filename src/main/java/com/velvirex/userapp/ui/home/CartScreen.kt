/*
 * Shows the cart kept by CartManager through CartViewModel. The screen swaps between an empty
 * message and a lazy list. The top-level helper builders supply the pieces of each list row: a
 * swipe-to-dismiss confirm handler that removes an item, the red strip shown behind a row, the row
 * body with its quantity stepper, and the price summary card. Every quantity change and removal
 * goes through the view model. Checkout is enabled only while the item list is non-empty, and it
 * passes the view model's total.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.CartManager

/**
 * The shared shop cart: one row per item (swipe left to remove, +/− to change the quantity), a
 * price summary, and a checkout button that hands the cart total to [onCheckout].
 */
@Composable
fun CartScreen(
    onBack: () -> Unit,
    onCheckout: (Double) -> Unit,
) {
    val context = LocalContext.current
    // remember makes the init call run once, when the screen first enters composition, not on
    // every recomposition. It sits before the view model is obtained.
    remember { CartManager.init(context) }
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so it survives
    // recomposition and configuration changes.
    val viewModel: CartViewModel = viewModel()
    // items is kept as a State and read through .value inside the slot lambdas, so only the parts
    // that read it recompose when the cart changes.
    val items = viewModel.cartItems.collectAsState()

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().background(Color.White).statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text("My Cart", fontSize = 20.sp, fontWeight = FontWeight.Black)
            }
        },
        bottomBar = {
            VastButton(
                text = "Checkout",
                onClick = { onCheckout(viewModel.total) },
                enabled = items.value.isNotEmpty(),
                modifier = Modifier.padding(20.dp).navigationBarsPadding(),
            )
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        if (items.value.isEmpty()) {
            // The empty message replaces the list entirely, and the disabled Checkout button stays
            // in the bottom bar.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Your cart is empty", color = Color(0xFF64748B))
            }
        } else {
            // The list content gets the State itself, not a snapshot of its value, so its rows
            // follow later cart updates.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = CartLazyColumnContent(items, viewModel),
            )
        }
    }
}

/** Lazy-list key of a cart row: product (or name), size and colour. */
internal fun cartItemKey(item: CartItem): String =
    "${item.productId ?: item.name}|${item.size.orEmpty()}|${item.color.orEmpty()}"

/** An end-to-start swipe removes the item; other swipes snap back. */
internal fun swipeDismissConfirm(viewModel: CartViewModel, item: CartItem): (SwipeToDismissBoxValue) -> Boolean = { value ->
    if (value == SwipeToDismissBoxValue.EndToStart) {
        // The item is removed from inside the confirm callback, before the box settles.
        viewModel.removeItem(item)
        // Returning true lets the row settle in the dismissed position.
        true
    } else {
        // Returning false makes any other direction, such as a start-to-end swipe, snap back
        // without removing anything.
        false
    }
}

/** Red delete strip revealed behind a row while it is swiped. */
internal fun swipeBackground(state: SwipeToDismissBoxState): @Composable RowScope.() -> Unit = {
    val active = state.dismissDirection == SwipeToDismissBoxValue.EndToStart
    Box(
        Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(18.dp))
            .background(if (active) Color(0xFFEF4444) else Color.Transparent)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // The icon appears only for an end-to-start swipe. Otherwise the strip is transparent and
        // empty.
        if (active) Icon(Icons.Default.Delete, contentDescription = "Remove", tint = Color.White)
    }
}

/** One cart row: image, name with size/colour, unit price and the quantity stepper. */
internal fun swipeContent(item: CartItem, viewModel: CartViewModel): @Composable RowScope.() -> Unit = {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both the placeholder and the error image use the item's own drawable when imageRes is
        // non-zero. Zero is not a valid Android resource id, so it falls back to the generic
        // placeholder.
        AsyncImage(
            model = item.imageUrl,
            contentDescription = item.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)),
            placeholder = painterResource(if (item.imageRes != 0) item.imageRes else R.drawable.ic_image_placeholder),
            error = painterResource(if (item.imageRes != 0) item.imageRes else R.drawable.ic_image_placeholder),
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column the leftover width, which keeps the stepper pinned to
        // the row's end.
        Column(Modifier.weight(1f)) {
            Text(item.name, fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Null or blank parts are dropped. Size "L" with colour "" shows "L", size "L" with
            // colour "Red" shows "L · Red", and the line is skipped if both are empty.
            val variant = listOfNotNull(item.size?.takeIf { it.isNotBlank() }, item.color?.takeIf { it.isNotBlank() })
            if (variant.isNotEmpty()) Text(variant.joinToString(" · "), fontSize = 12.sp, color = Color(0xFF94A3B8))
            // This is the unit price, not multiplied by quantity. String.format uses the device's
            // default locale, so the decimal separator can vary.
            Text("৳" + String.format("%.2f", item.price), fontWeight = FontWeight.Black, color = PrimaryOrange, fontSize = 14.sp)
        }
        // Each button computes the new quantity from the item value captured for this row and
        // passes it to updateQuantity. The view model decides what a result of zero means.
        TextButton(onClick = { viewModel.updateQuantity(item, item.quantity - 1) }) { Text("−", fontSize = 18.sp) }
        Text(item.quantity.toString(), fontWeight = FontWeight.Bold)
        TextButton(onClick = { viewModel.updateQuantity(item, item.quantity + 1) }) { Text("+", fontSize = 18.sp) }
    }
}

/** Price summary card at the end of the cart list. */
internal fun cartCardContent(viewModel: CartViewModel): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The summary reads subtotal, discount and total from the view model on each composition.
        // No sums are done here.
        CartSummaryRow("Subtotal", "৳" + String.format("%.2f", viewModel.subtotal))
        // The discount line is hidden when the subtotal is zero or less.
        if (viewModel.subtotal > 0) CartSummaryRow("Discount", "- ৳" + String.format("%.2f", viewModel.discount))
        CartSummaryRow("Total", "৳" + String.format("%.2f", viewModel.total), bold = true)
        // The points line appears only when there is at least one point to earn.
        if (viewModel.totalEarnablePoints > 0) {
            Text("You earn ${viewModel.totalEarnablePoints} points", fontSize = 12.sp, color = Color(0xFF16A34A))
        }
    }
}

/**
 * One label/value line of the summary. With bold set, the label is bold and the value turns
 * black-weight orange. This is used only for Total.
 */
@Composable
private fun CartSummaryRow(label: String, value: String, bold: Boolean = false) {
    // SpaceBetween pushes the label to the start and the value to the end.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
        Text(value, fontWeight = if (bold) FontWeight.Black else FontWeight.Normal, color = if (bold) PrimaryOrange else Color(0xFF0F172A))
    }
}
