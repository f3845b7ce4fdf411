/*
 * Lays out the Add to Cart and Buy Now buttons side by side at the bottom of the product detail
 * screen. Both buttons are disabled when isOutOfStock is true. Each click goes to an action object
 * that reads the quantity, size and colour states when tapped, so the row passes the state holders
 * down, not their current values. The Add to Cart button is outlined and the Buy Now button is
 * filled, both in primaryOrange while in stock.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.theme.primaryOrange
import androidx.compose.foundation.layout.navigationBarsPadding

@Composable
fun ProductDetailButtonRow(
    product: ShopProduct,
    quantity: MutableIntState,
    selectedSize: MutableState<String>,
    selectedColor: MutableState<String>,
    isOutOfStock: Boolean,
    onAddToCart: (ShopProduct, Int, String, String) -> Unit,
    onBuyNow: (ShopProduct, Int, String, String) -> Unit,
) {
    // navigationBarsPadding comes after the fixed padding and adds the system navigation bar
    // inset, which keeps the buttons clear of the gesture or button bar.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 24.dp)
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) on both buttons splits the width left after the 16dp gap equally. Because the
        // border is passed explicitly, its grey out-of-stock colour is chosen here from
        // isOutOfStock.
        OutlinedButton(
            onClick = ProductDetailAddToCartAction(onAddToCart, product, quantity, selectedSize, selectedColor),
            modifier = Modifier
                .weight(1f)
                .height(56.dp),
            enabled = !isOutOfStock,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = primaryOrange
            ),
            border = androidx.compose.foundation.BorderStroke(1.5.dp, if (isOutOfStock) Color(0xFFE2E8F0) else primaryOrange),
            content = { Text("Add to Cart", fontWeight = FontWeight.Bold, fontSize = 16.sp) }
        )

        // Elevation is 0dp at rest and rises to 2dp only while pressed, so the filled button sits
        // flat beside the outlined one.
        Button(
            onClick = ProductDetailBuyNowAction(onBuyNow, product, quantity, selectedSize, selectedColor),
            modifier = Modifier
                .weight(1f)
                .height(56.dp),
            enabled = !isOutOfStock,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isOutOfStock) Color(0xFF94A3B8) else primaryOrange
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 2.dp
            ),
            content = { Text("Buy Now", fontWeight = FontWeight.Bold, fontSize = 16.sp) }
        )
    }
}
