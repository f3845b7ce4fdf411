/*
 * Shows the grocery cart held by GroceryViewModel and places the order from it. Cart lines and the
 * in-progress flag are collected as state. Subtotal and total are computed here on each
 * recomposition from the lines and the view model's delivery fee, and both the pay button and the
 * list content use them. With no lines the screen shows EmptyState and hides the pay bar;
 * otherwise GroceryCartListContent fills the list. The header, line and summary composables below
 * show the address field, one cart line and the totals. GroceryCartItemKey maps a cart line to its
 * productId.
 */
package com.velvirex.userapp.ui.grocery

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.EmptyState
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.food.formatFoodPrice
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary

/** Grocery cart: address, lines and summary; paying places the order and reports its total. */
@Composable
fun GroceryCartScreen(onBack: () -> Unit, onOrdered: (Double) -> Unit, vm: GroceryViewModel) {
    // The context is read during composition because the Toast is shown later, inside the
    // placeOrder callback.
    val context = LocalContext.current
    // Kept as a State object rather than a delegated value because it is passed whole to
    // GroceryCartListContent.
    val lines = vm.cartLines.collectAsState()
    val placing by vm.placeOrderInProgress.collectAsState()
    // Example: lines of 2 × 45.0 and 1 × 120.0 give a subtotal of 210.0; with a delivery fee of
    // 30.0 the total is 240.0.
    val subtotal = lines.value.sumOf { it.lineTotal }
    val total = subtotal + vm.deliveryFee
    Scaffold(
        topBar = { VelvirexTopBar(stringResource(R.string.grocery_cart_title), onBack, Color.White) },
        bottomBar = {
            if (lines.value.isNotEmpty()) {
                // The pay bar is built only when the cart has lines, so an empty cart shows no
                // button at all.
                Box(Modifier.background(Color.White).padding(20.dp)) {
                    // Disabled while placeOrderInProgress is true or the delivery address is
                    // blank. On success, onOrdered receives the total computed in this
                    // composition; on error, the result's message appears as a toast.
                    VastButton(
                        text = stringResource(R.string.grocery_pay_wallet, formatFoodPrice(total)),
                        onClick = {
                            vm.placeOrder { result ->
                                when (result) {
                                    is GroceryPlaceOrderResult.Success -> onOrdered(total)
                                    is GroceryPlaceOrderResult.Error -> Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                                }
                            }
                        },
                        enabled = !placing && vm.deliveryAddress.isNotBlank(),
                    )
                }
            }
        },
        containerColor = Color(0xFFF8F9FA),
    ) { padding ->
        if (lines.value.isEmpty()) {
            // The cart-empty title becomes the headline and the hint becomes the single detail
            // line below it.
            EmptyState(
                title = stringResource(R.string.cart_empty),
                modifier = Modifier.padding(padding),
                icon = Icons.Default.ShoppingCart,
                message = stringResource(R.string.grocery_cart_empty_hint),
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = GroceryCartListContent(vm, lines, subtotal, total),
            )
        }
    }
}

/**
 * Returns productId, so a line keeps the same item identity when its quantity changes or other
 * lines are removed.
 */
internal object GroceryCartItemKey : (GroceryCartLine) -> Any {
    override fun invoke(line: GroceryCartLine): Any = line.productId
}

@Composable
internal fun GroceryCartHeader(viewModel: GroceryViewModel) {
    // The field shows the view model's deliveryAddress and sends each edit to
    // updateDeliveryAddress. It changes only after the view model updates that value, which also
    // decides whether the pay button is enabled.
    VastTextField(
        value = viewModel.deliveryAddress,
        onValueChange = viewModel::updateDeliveryAddress,
        label = stringResource(R.string.grocery_delivery_address),
        singleLine = false,
    )
}

@Composable
internal fun GroceryCartLineContent(line: GroceryCartLine) {
    // The weighted column takes the spare width, so the line total stays against the right edge.
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Column(Modifier.weight(1f)) {
            Text(line.name, color = TextPrimary, fontWeight = FontWeight.Bold)
            // Shows the unit price times the quantity, for example "৳ 45 × 2" before a line total
            // of 90, with the exact digits set by formatFoodPrice.
            Text("৳ ${formatFoodPrice(line.unitPrice)} × ${line.quantity}", color = TextSecondary)
        }
        Text("৳ ${formatFoodPrice(line.lineTotal)}", color = TextPrimary, fontWeight = FontWeight.Bold)
    }
}

/**
 * subtotal and total come in as parameters, so the summary shows the same figures the pay button
 * uses. Only the delivery fee is read from the view model.
 */
@Composable
internal fun GroceryCartSummary(subtotal: Double, viewModel: GroceryViewModel, total: Double) {
    Column(Modifier.padding(20.dp)) {
        // The subtotal and delivery fee rows are built from one list of label–amount pairs, so
        // another fee row would be one more pair here.
        listOf(
            stringResource(R.string.subtotal) to subtotal,
            stringResource(R.string.delivery_fee) to viewModel.deliveryFee,
        ).forEach { (label, amount) ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(label, color = TextSecondary)
                Text("৳ ${formatFoodPrice(amount)}", color = TextPrimary)
            }
        }
        // The divider separates the itemized rows from the bold total.
        HorizontalDivider(Modifier.padding(vertical = 12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(R.string.total), color = TextPrimary, fontWeight = FontWeight.Bold)
            Text("৳ ${formatFoodPrice(total)}", color = TextPrimary, fontWeight = FontWeight.Black)
        }
    }
}
