/*
 * Renders the cart button's total label as bold white 16sp text built from the
 * food_view_cart_total string resource; the RowScope receiver means it can only be called inside a
 * Row.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

@Composable
internal fun RowScope.CartButtonTotalLabel(
    cartCount: Int,
    subtotal: Double,
) {
    // The format string receives two arguments in this order: the cart count, then the subtotal as
    // text from formatFoodPrice.
    Text(
        text = stringResource(R.string.food_view_cart_total, cartCount, formatFoodPrice(subtotal)),
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
