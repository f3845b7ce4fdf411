/*
 * Builds a restaurant's menu screen with Compose. Changing the restaurant id asks the view model
 * to open that restaurant. The screen then collects the view model's categories, items and cart
 * lines as state. A locally remembered category id filters the items, and the user changes it by
 * tapping a chip. Each item row has a quantity stepper that writes back to the cart through the
 * view model. The summed cart lines drive a bottom bar that only appears once the cart holds
 * something, and formatFoodPrice formats both item prices and the subtotal.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.textPrimary
import com.velvirex.userapp.ui.theme.textSecondary

/** Restaurant menu with a category filter and a bar that opens the cart. */
@Composable
fun FoodMenuScreen(
    restaurantId: String,
    onBackClick: () -> Unit,
    onViewCart: () -> Unit,
    viewModel: FoodViewModel = viewModel(),
) {
    MatchPageStatusBar(Color.White, darkIcons = true)

    // Keyed on restaurantId, so openRestaurant runs once when the screen enters composition and
    // again only when the id changes, not on every recomposition.
    LaunchedEffect(restaurantId) {
        viewModel.openRestaurant(restaurantId)
    }

    val menuCategories by viewModel.menuCategories.collectAsState()
    val menuItems by viewModel.menuItems.collectAsState()
    val cartLines by viewModel.cartLines.collectAsState()
    // Plain remember keeps the selection across recompositions only; it resets to "popular"
    // whenever this composable leaves and re-enters composition.
    var selectedCategory by remember { mutableStateOf("popular") }

    // Fall back to the first category when the current one is not on this menu.
    LaunchedEffect(menuCategories) {
        // An empty category list leaves the selection alone, so the item list stays empty until
        // categories arrive. For example, with categories [starters, mains] and "popular"
        // selected, the selection becomes starters.
        if (menuCategories.isNotEmpty() && menuCategories.none { it.id == selectedCategory }) {
            selectedCategory = menuCategories.first().id
        }
    }

    // Keying on both inputs means the filter reruns only when the item list or the selected
    // category changes, not on every cart update.
    val visibleItems = remember(menuItems, selectedCategory) {
        menuItems.filter { it.categoryId == selectedCategory }
    }
    // This counts units, not distinct lines: lines with quantities 2 and 3 give a count of 5.
    val cartCount = cartLines.sumOf { it.quantity }
    val cartSubtotal = cartLines.sumOf { it.lineTotal }

    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = viewModel.selectedRestaurantName.ifBlank { stringResource(R.string.food_menu_title) },
                onBackClick = onBackClick,
                backgroundColor = Color.White,
            )
        },
        bottomBar = {
            if (cartCount > 0) {
                // The whole bar is composed only while cartCount is positive, so removing the last
                // unit makes it disappear and lets the scaffold content reclaim the space.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(12.dp)
                        .background(Color.White)
                        .navigationBarsPadding()
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                ) {
                    Button(
                        onClick = onViewCart,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(28.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
                    ) {
                        Text("$cartCount items", fontWeight = FontWeight.Bold)
                        // Inside the button's row, the weighted spacer takes the remaining width
                        // and pushes the subtotal to the far edge.
                        Spacer(Modifier.weight(1f))
                        Text("৳ ${formatFoodPrice(cartSubtotal)}", fontWeight = FontWeight.Bold)
                    }
                }
            }
        },
        containerColor = Color(0xFFF8F9FA),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Chips are keyed by category id, and a LazyRow throws if two items share a key,
                // so category ids must be unique.
                items(menuCategories, key = { it.id }) { category ->
                    val active = selectedCategory == category.id
                    // The active chip swaps text and background colors. Tapping a chip changes
                    // selectedCategory, which re-keys the remembered filter above and swaps the
                    // visible items.
                    Text(
                        text = category.title,
                        color = if (active) Color.White else textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (active) textPrimary else Color.White)
                            .clickable { selectedCategory = category.id }
                            .padding(horizontal = 18.dp, vertical = 10.dp),
                    )
                }
            }

            LazyColumn(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each row finds its quantity by a linear search of cartLines. An item with no
                // cart line shows 0, and if several lines share an itemId only the first one
                // counts.
                items(visibleItems, key = { it.id }) { item ->
                    FoodMenuItemRow(
                        item = item,
                        quantity = cartLines.firstOrNull { it.itemId == item.id }?.quantity ?: 0,
                        onAdd = { viewModel.addToCart(item) },
                        onMinus = { viewModel.decreaseCartItem(item.id) },
                    )
                }
            }
        }
    }
}

/**
 * Stateless row: it shows the quantity it is given and reports taps through onAdd and onMinus,
 * leaving the caller's view model to change the cart. It shows the name, description and price on
 * the left and a minus, count and plus stepper on the right.
 */
@Composable
private fun FoodMenuItemRow(
    item: FoodMenuItem,
    quantity: Int,
    onAdd: () -> Unit,
    onMinus: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(item.name, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(item.description, color = textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
            Text(
                "৳ ${formatFoodPrice(item.price)}",
                color = primaryOrange,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The minus button is disabled at quantity 0, so onMinus never fires for an item that
            // has no cart line.
            Box(
                Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF3F4F6))
                    .clickable(enabled = quantity > 0, onClick = onMinus),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.Remove, "Decrease", Modifier.size(16.dp), tint = textPrimary)
            }
            // The fixed 32dp width keeps the stepper from shifting sideways when the count gains a
            // digit.
            Text(
                quantity.toString(),
                modifier = Modifier.width(32.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The add button is always enabled; this row sets no upper limit on quantity.
            Box(
                Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .border(1.dp, primaryOrange.copy(alpha = 0.35f), CircleShape)
                    .background(Color.White)
                    .clickable(onClick = onAdd),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.Add, "Add", Modifier.size(16.dp), tint = primaryOrange)
            }
        }
    }
}

/**
 * Whole values print with no decimals and anything else with one, rounded: 120.0 gives "120" and
 * 12.75 gives "12.8". The whole-number test checks the raw value, so 119.96 fails it and prints as
 * "120.0". String.format uses the default locale, so the decimal separator may be a comma.
 */
fun formatFoodPrice(price: Double): String =
    if (price % 1.0 == 0.0) String.format("%.0f", price) else String.format("%.1f", price)
