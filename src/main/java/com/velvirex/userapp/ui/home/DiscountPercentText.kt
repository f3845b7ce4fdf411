/*
 * Renders a product's discount percentage as white, extra-bold 10 sp text with a little horizontal
 * and vertical padding.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.ShopProduct

internal class DiscountPercentText(private val product: ShopProduct) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = "${product.discountPercentage}% OFF",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
