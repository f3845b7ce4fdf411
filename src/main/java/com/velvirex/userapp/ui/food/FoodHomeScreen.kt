/*
 * Builds the food home page: an orange status bar, a bottom navigation bar, and a lazy list whose
 * content comes from FoodHomeLazyColumnContent. The screen collects restaurants and cart lines
 * from FoodViewModel and keeps the search text and the selected cuisine id in remembered state. On
 * each recomposition it filters the restaurants, then passes them, the cart unit count and both
 * state holders into the list content. The internal composables below draw the hero header, a
 * cuisine chip, a compact popular card and a full restaurant row. Each of them reports taps
 * through a plain callback.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.home.HomeBottomNav
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.SoftPeach
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * Internal so other files in this package can use them. BandBg fills each RestaurantCard, and
 * TextMuted colors its rating line.
 */
internal val TextMuted = Color(0xFF9CA3AF)
internal val BandBg = Color(0xFFFFFAF6)

/** A cuisine filter; its id is the text a restaurant's cuisine line must contain ("all" matches every one). */
data class FoodCuisineCategory(val id: String, val name: String, val emoji: String)

/**
 * The "all" id turns the cuisine filter off. Every other id is matched case-sensitively as a
 * substring of a restaurant's cuisine, so "Indian" also matches "North Indian".
 */
private val foodCuisines = listOf(
    FoodCuisineCategory("all", "All", "🍽"),
    FoodCuisineCategory("Bangladeshi", "Bangladeshi", "🍛"),
    FoodCuisineCategory("Fast Food", "Fast Food", "🍔"),
    FoodCuisineCategory("Indian", "Indian", "🍲"),
    FoodCuisineCategory("Healthy", "Healthy", "🥗"),
    FoodCuisineCategory("Italian", "Italian", "🍕"),
)

/** Food landing: hero with cart, search, cuisine chips, popular row and the restaurant list. */
@Composable
fun FoodHomeScreen(
    onBackClick: () -> Unit,
    onRestaurantClick: (String) -> Unit,
    onCartClick: () -> Unit,
    onOffersClick: () -> Unit,
    onWalletClick: () -> Unit,
    onProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onOrdersClick: () -> Unit,
    viewModel: FoodViewModel = viewModel(),
) {
    // Runs on every composition of this screen and sets an orange status bar with light icons.
    MatchPageStatusBar(PrimaryOrange, darkIcons = false)
    val restaurants by viewModel.restaurants.collectAsState()
    val cartLines by viewModel.cartLines.collectAsState()
    // Both values use remember rather than rememberSaveable. They survive recomposition but reset
    // whenever the screen leaves composition, for example on a configuration change.
    val searchQuery = remember { mutableStateOf("") }
    val selectedCuisineId = remember { mutableStateOf("all") }
    // Trimming stops stray spaces from blocking matches. An empty query matches every restaurant,
    // because any string contains the empty string.
    val query = searchQuery.value.trim()
    // Example: with the "Fast Food" chip and the query "bur", a restaurant named "Burger Hub" with
    // cuisine "Fast Food, Snacks" is kept. The cuisine check is case-sensitive; the name and
    // cuisine query checks are not.
    val filtered = restaurants.filter {
        (selectedCuisineId.value == "all" || it.cuisine.contains(selectedCuisineId.value)) &&
            (it.name.contains(query, ignoreCase = true) || it.cuisine.contains(query, ignoreCase = true))
    }
    // In the bottom bar, Home calls onBackClick and the upgrade slot opens offers. The badge count
    // is the sum of quantities, not the number of lines, so two of one dish and one of another
    // show 3.
    Scaffold(
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onBackClick,
                onOrdersClick = onOrdersClick,
                onWalletClick = onWalletClick,
                onProfileClick = onProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = onOffersClick,
                selectedItem = "none",
            )
        },
        containerColor = Color.White,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            content = FoodHomeLazyColumnContent(
                filtered, viewModel, cartLines.sumOf { it.quantity }, onBackClick, onCartClick,
                searchQuery, foodCuisines, selectedCuisineId, onRestaurantClick,
            ),
        )
    }
}

/**
 * Box stacks its children in order, so the canvas drawn by FoodHomeHeroCanvas fills the 150.dp
 * header and the row of controls sits on top of it.
 */
@Composable
internal fun FoodHomeHero(
    locationLabel: String,
    cartCount: Int,
    onBackClick: () -> Unit,
    onCartClick: () -> Unit,
) {
    Box(Modifier.fillMaxWidth().height(150.dp)) {
        Canvas(Modifier.fillMaxSize(), onDraw = FoodHomeHeroCanvas)
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick, content = ComposableSingletons.`lambda-4`)
            // The weighted column takes all the spare width, which pushes the cart button to the
            // right edge.
            Column(Modifier.weight(1f)) {
                Text("Deliver to", color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
                Text(locationLabel, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            IconButton(onClick = onCartClick) {
                // The badge is drawn only when cartCount is above zero, so an empty cart shows the
                // bare icon.
                BadgedBox(badge = { if (cartCount > 0) Badge { Text(cartCount.toString()) } }) {
                    Icon(Icons.Default.ShoppingCart, contentDescription = "Cart", tint = Color.White)
                }
            }
        }
    }
}

/**
 * Selection only changes colors: orange with white text when selected, peach with primary text
 * when not. The chip holds no state of its own.
 */
@Composable
internal fun CuisineChip(category: FoodCuisineCategory, selected: Boolean, onClick: () -> Unit) {
    // clip comes before background and clickable, so both the fill and the press feedback follow
    // the 16.dp rounded corners.
    Column(
        Modifier.clip(RoundedCornerShape(16.dp)).background(if (selected) PrimaryOrange else SoftPeach)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(category.emoji, fontSize = 22.sp)
        Text(category.name, color = if (selected) Color.White else TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * A fixed 150.dp width with the name held to one line, so a long name cannot wrap and make the
 * card taller.
 */
@Composable
internal fun PopularRestaurantCard(restaurant: FoodRestaurant, onClick: () -> Unit) {
    Column(Modifier.width(150.dp).clip(RoundedCornerShape(18.dp)).background(SoftPeach).clickable(onClick = onClick).padding(12.dp)) {
        Text(restaurant.imageEmoji, fontSize = 36.sp)
        Spacer(Modifier.height(8.dp))
        Text(restaurant.name, color = TextPrimary, fontWeight = FontWeight.Bold, maxLines = 1)
        Text("★ ${restaurant.rating} · ${restaurant.deliveryMinutes} min", color = TextSecondary, fontSize = 12.sp)
    }
}

@Composable
internal fun RestaurantCard(restaurant: FoodRestaurant, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The outer padding comes before background, so the 16.dp side and 6.dp vertical gaps stay
    // outside the card. The last 14.dp padding insets the content inside it, and the caller's
    // modifier is applied before all of this.
    Row(
        modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth().clip(RoundedCornerShape(18.dp))
            .background(BandBg).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(restaurant.imageEmoji, fontSize = 32.sp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(restaurant.name, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(restaurant.cuisine, color = TextSecondary, fontSize = 13.sp)
            // The rating, the delivery time in minutes and the delivery fee in taka are joined
            // with middle dots on one muted line.
            Text(
                "★ ${restaurant.rating} · ${restaurant.deliveryMinutes} min · ৳${restaurant.deliveryFee}",
                color = TextMuted,
                fontSize = 12.sp,
            )
        }
    }
}
