/*
 * A grocery shelves screen plus two data types. GroceryCartLine holds a product's unit price and
 * quantity and works out its line total; GroceryCategory pairs an id with a title.
 * GroceryHomeScreen collects categories, products and cart lines from GroceryViewModel and counts
 * the items in the cart. It shows a cart bar only when that count is above zero. It also filters
 * products by the view model's selectedCategoryId before passing them to
 * GroceryProductGridContent. GroceryProductCard keeps no state: it shows the quantity it is given
 * and reports taps through its two callbacks.
 */
package com.velvirex.userapp.ui.grocery

import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.food.formatFoodPrice
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * The screen compares id to each product's categoryId when filtering; "all" is checked separately
 * there.
 */
data class GroceryCategory(val id: String, val title: String)

/**
 * The cart screen uses productId as the item key, and the unit price with the quantity gives the
 * line total.
 */
data class GroceryCartLine(
    val productId: String,
    val name: String,
    val unitPrice: Double,
    val quantity: Int,
) {
    /**
     * Computed on every read and never stored, so it always matches unitPrice and quantity; for
     * example, 3 × 25.5 gives 76.5.
     */
    val lineTotal: Double get() = unitPrice * quantity
}

/** Grocery shelves: category chips, a two-column product grid and a bar that opens the cart. */
@Composable
fun GroceryHomeScreen(onBack: () -> Unit, onOrder: () -> Unit, vm: GroceryViewModel) {
    // Kept as a State object because it is passed whole to CategoryRowContent.
    val categories = vm.categories.collectAsState()
    val products by vm.products.collectAsState()
    val cartLines by vm.cartLines.collectAsState()
    // Counts units, not lines, so two packs of one product and one of another give 3.
    val count = cartLines.sumOf { it.quantity }
    Scaffold(
        topBar = {
            Box(Modifier.fillMaxWidth().height(110.dp)) {
                // The canvas fills the 110.dp header, and the back button and title row are drawn
                // over it.
                Canvas(Modifier.fillMaxSize(), onDraw = GroceryHeroDrawer)
                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
                    }
                    Text(stringResource(R.string.grocery_title), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
            }
        },
        bottomBar = {
            if (count > 0) {
                // The bar exists only while count is above zero. Its price comes from
                // vm.cartSubtotal() rather than from the collected lines, so it carries no
                // delivery fee.
                Box(Modifier.background(Color.White).padding(16.dp)) {
                    VastButton(text = "View cart ($count) · ৳${formatFoodPrice(vm.cartSubtotal())}", onClick = onOrder)
                }
            }
        },
        containerColor = Color(0xFFF8F9FA),
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The category chips come from CategoryRowContent, spaced 10.dp apart in a horizontal
            // list.
            LazyRow(
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                content = CategoryRowContent(vm, categories),
            )
            // The filter runs on every recomposition and reads selectedCategoryId as a plain
            // property. A product passes when the selection is "all" or exactly equals its
            // categoryId.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = GroceryProductGridContent(products.filter { vm.selectedCategoryId == "all" || it.categoryId == vm.selectedCategoryId }, vm),
            )
        }
    }
}

@Composable
internal fun GroceryProductCard(product: GroceryProduct, quantity: Int, onIncrement: () -> Unit, onDecrement: () -> Unit) {
    // clip comes before background, so the white fill takes the 18.dp rounded corners.
    Column(Modifier.clip(RoundedCornerShape(18.dp)).background(Color.White).padding(14.dp)) {
        Text(product.name, color = TextPrimary, fontWeight = FontWeight.Bold)
        Text(product.unitLabel, color = TextSecondary, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weighted price takes the spare width, which pushes the quantity controls to the
            // right edge.
            Text("৳${formatFoodPrice(product.price)}", color = PrimaryOrange, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The decrease icon and the count appear only when quantity is above zero, so a
            // product that is not in the cart shows just its price and the add icon.
            if (quantity > 0) {
                Icon(Icons.Default.Remove, "Decrease", Modifier.clickable(onClick = onDecrement), tint = TextPrimary)
                Text(" $quantity ", fontWeight = FontWeight.Bold)
            }
            // The add icon is always shown, whatever the quantity.
            Icon(Icons.Default.Add, "Add", Modifier.clickable(onClick = onIncrement), tint = PrimaryOrange)
        }
    }
}
