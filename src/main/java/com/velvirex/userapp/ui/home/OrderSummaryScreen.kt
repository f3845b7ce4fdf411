/*
 * Renders the review step before payment as four white cards: seller, delivery address with a
 * Change button, promo entry, and the price breakdown. The caller supplies every amount. The
 * screen computes only the grand total and holds only the promo text it is typing. Navigation,
 * address editing and promo application are all left to the callbacks, so tapping the bottom
 * button never validates or submits anything itself.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * Order summary before payment: seller, delivery address (editable), promo code, and the price
 * breakdown (items + delivery fee − promo discount). Confirming goes on to the payment step.
 */
@Composable
fun OrderSummaryScreen(
    itemsTotal: Double,
    merchantName: String,
    deliveryAddress: String,
    deliveryFee: Double,
    promoDiscount: Double,
    onBack: () -> Unit,
    onNavigateToPayment: () -> Unit,
    onEditAddress: () -> Unit,
    onApplyPromo: (String) -> Unit = {},
) {
    // This holds the promo text across recompositions and is passed to PromoCardContent together
    // with onApplyPromo. The typed code lives here, not in the caller.
    val promoCodeState = remember { mutableStateOf("") }
    // The grand total is worked out from the three inputs and not clamped. For example, 450 in
    // items plus 60 delivery minus 50 promo gives 460.
    val grandTotal = itemsTotal + deliveryFee - promoDiscount

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().background(Color.White).statusBarsPadding(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack, content = orderSummaryScreenLambda1)
                Text(stringResource(R.string.order_summary), fontSize = 20.sp, fontWeight = FontWeight.Black)
            }
        },
        bottomBar = {
            Button(
                onClick = onNavigateToPayment,
                modifier = Modifier.fillMaxWidth().padding(20.dp).navigationBarsPadding().height(56.dp),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange),
                content = orderSummaryScreenLambda2,
            )
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each SummaryCard gives its content the same white rounded card and 12.dp inner
            // padding.
            SummaryCard {
                Text("Seller", fontSize = 12.sp, color = Color(0xFF64748B))
                Text(merchantName, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
            SummaryCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Delivery address", fontSize = 12.sp, color = Color(0xFF64748B))
                        Text(deliveryAddress, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                    }
                    // This only calls onEditAddress. The new address arrives when the caller
                    // recomposes this screen with a changed deliveryAddress.
                    TextButton(onClick = onEditAddress) { Text("Change", color = PrimaryOrange) }
                }
            }
            SummaryCard { PromoCardContent(onApplyPromo, promoCodeState) }
            SummaryCard {
                Column(Modifier.padding(4.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    PriceRow("Items total", itemsTotal)
                    PriceRow("Delivery fee", deliveryFee)
                    // The discount row is passed negated, so PriceRow prints it with a leading
                    // minus. A promoDiscount of zero or less shows no row, though the total still
                    // subtracts it.
                    if (promoDiscount > 0) PriceRow("Promo discount", -promoDiscount)
                    // The total row alone is bold. PriceRow also renders it heavier and in the
                    // accent colour.
                    PriceRow("Total", grandTotal, bold = true)
                }
            }
        }
    }
}

/**
 * This is a shared card wrapper. The content runs in ColumnScope, so callers can stack several
 * Texts without adding their own Column.
 */
@Composable
private fun SummaryCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFF1F5F9)),
    ) {
        Column(Modifier.padding(12.dp), content = content)
    }
}

/**
 * This formats an amount with a taka sign and two decimals. For example, -50.0 becomes "- ৳50.00"
 * and 460.0 becomes "৳460.00".
 */
@Composable
private fun PriceRow(label: String, value: Double, bold: Boolean = false) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
        // The sign is taken off with abs before formatting, so the minus sits before the currency
        // sign rather than after it. String.format uses the device's default locale, so the
        // decimal separator can vary.
        Text(
            (if (value < 0) "- ৳" else "৳") + String.format("%.2f", kotlin.math.abs(value)),
            fontWeight = if (bold) FontWeight.Black else FontWeight.Normal,
            color = if (bold) PrimaryOrange else Color(0xFF0F172A),
        )
    }
}
