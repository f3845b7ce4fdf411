/*
 * Renders the food cart from FoodViewModel: cart lines and the order-in-progress flag are
 * collected as state, and subtotal, delivery fee and total are derived on each recomposition. A
 * non-empty cart shows an address field, one card per line and a summary card, with a pay button
 * in the bottom bar. An empty cart shows an empty state and no bottom bar. Paying calls
 * viewModel.placeOrder with a callback: success passes the total to onPlaceOrder, and an error
 * shows a toast. The private helpers below only draw the values they are given.
 */
package com.velvirex.userapp.ui.food

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.EmptyState
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * The default viewModel() call gets the FoodViewModel from the current ViewModelStoreOwner, so
 * other screens using the same owner share this cart state.
 */
@Composable
fun FoodCartScreen(
    onBackClick: () -> Unit,
    onPlaceOrder: (total: Double) -> Unit,
    viewModel: FoodViewModel = viewModel()
) {
    MatchPageStatusBar(Color.White, true)
    val context = LocalContext.current
    // collectAsState makes the screen recompose whenever the cart lines or the placing flag
    // change.
    val cartLines by viewModel.cartLines.collectAsState()
    val placing by viewModel.placeOrderInProgress.collectAsState()
    // The fee is a plain call, not collected state, so it is read again only when something else
    // causes a recomposition.
    val deliveryFee = viewModel.currentDeliveryFee()
    // Example: lines with lineTotal values 240 and 80 give a subtotal of 320, and a delivery fee
    // of 40 makes the total 360.
    val subtotal = cartLines.sumOf { it.lineTotal }
    val total = subtotal + deliveryFee

    Scaffold(
        topBar = {
            VelvirexTopBar(
                stringResource(R.string.food_cart_title),
                onBackClick,
                Color.White
            )
        },
        bottomBar = {
            if (cartLines.isNotEmpty()) {
                // This block is built only when the cart has lines, so the pay button never
                // appears for an empty cart.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(20.dp)
                ) {
                    // The spinner sits above the button only while placeOrderInProgress is true.
                    if (placing) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(bottom = 12.dp),
                            color = PrimaryOrange
                        )
                    }
                    // The label includes the formatted total. The button is disabled while an
                    // order is being placed or while the delivery address is blank.
                    VastButton(
                        text = stringResource(R.string.food_pay_wallet, formatFoodPrice(total)),
                        onClick = {
                            viewModel.placeOrder { result ->
                                when (result) {
                                    is FoodPlaceOrderResult.Success -> onPlaceOrder(total)
                                    is FoodPlaceOrderResult.Error -> {
                                        // The error text comes from the view model and uses the
                                        // context captured from LocalContext.
                                        Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        },
                        enabled = !placing && viewModel.deliveryAddress.isNotBlank()
                    )
                }
            }
        },
        containerColor = Color(0xFFF8F9FA)
    ) { padding ->
        if (cartLines.isEmpty()) {
            // The Scaffold padding is passed through so the empty state is not drawn under the top
            // bar.
            BoxEmpty(padding)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The address field is the first list item. Edits go back through
                // updateDeliveryAddress, and the field shows viewModel.deliveryAddress.
                item {
                    VastTextField(
                        value = viewModel.deliveryAddress,
                        onValueChange = viewModel::updateDeliveryAddress,
                        label = stringResource(R.string.food_delivery_address),
                        placeholder = stringResource(R.string.food_address_hint),
                        singleLine = false
                    )
                }
                // Rows are keyed by itemId so they keep their identity when lines change. Ids must
                // be unique in the list, because LazyColumn rejects duplicate keys.
                items(cartLines, key = { it.itemId }) { line ->
                    FoodCartLineRow(line)
                }
                item {
                    SummaryCard(subtotal, deliveryFee.toDouble(), total)
                }
            }
        }
    }
}

/**
 * Fills the content area inside the Scaffold padding and shows the cart-empty title, the cart icon
 * and a hint message.
 */
@Composable
private fun BoxEmpty(padding: PaddingValues) {
    Box(
        Modifier
            .fillMaxSize()
            .padding(padding)
    ) {
        EmptyState(
            title = stringResource(R.string.cart_empty),
            icon = Icons.Default.ShoppingCart,
            message = stringResource(R.string.food_cart_empty_hint)
        )
    }
}

/**
 * Draws one cart line: the name and "unit price × quantity" on the left and the line total on the
 * right. For example, unit price 120 and quantity 2 appear as 120 × 2, and the right-hand side
 * shows lineTotal as given.
 */
@Composable
private fun FoodCartLineRow(line: FoodCartLine) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the name column take the leftover width, so a long name wraps
            // instead of pushing the line total off the row.
            Column(Modifier.weight(1f)) {
                Text(
                    text = line.name,
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "৳ ${formatFoodPrice(line.unitPrice)} × ${line.quantity}",
                    color = TextSecondary,
                    fontSize = 14.sp
                )
            }
            Text(
                text = "৳ ${formatFoodPrice(line.lineTotal)}",
                color = PrimaryOrange,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Shows subtotal, delivery fee and total exactly as passed in. It does not recompute or check that
 * the total equals the sum of the other two.
 */
@Composable
private fun SummaryCard(subtotal: Double, deliveryFee: Double, total: Double) {
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(
                text = stringResource(R.string.order_summary),
                color = TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(16.dp))
            PriceRow(stringResource(R.string.subtotal), subtotal)
            PriceRow(stringResource(R.string.delivery_fee), deliveryFee)
            // The divider separates the two component rows from the total.
            HorizontalDivider(Modifier.padding(vertical = 12.dp))
            PriceRow(stringResource(R.string.total), total, bold = true)
        }
    }
}

/**
 * Draws one label/amount pair spread across the row. bold raises the weight of both texts and is
 * set only for the total row.
 */
@Composable
private fun PriceRow(label: String, amount: Double, bold: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            color = TextSecondary,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
        )
        Text(
            text = "৳ ${formatFoodPrice(amount)}",
            color = TextPrimary,
            fontWeight = if (bold) FontWeight.Black else FontWeight.SemiBold
        )
    }
}
