/*
 * Picks the cart button's text from three flags and shows it in small bold type. It reads
 * addedFlash.value during composition, so the label recomposes whenever that flag changes.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

internal class AddToCartLabel(
    private val isOutOfStock: Boolean,
    private val isInCart: Boolean,
    private val addedFlash: MutableState<Boolean>
) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(row: RowScope) {
        // Branch order sets priority: out of stock beats in cart, which beats the added flash. For
        // example, a product that is both out of stock and in the cart still shows out_of_stock.
        val label = when {
            isOutOfStock -> stringResource(R.string.out_of_stock)
            isInCart -> stringResource(R.string.shop_in_cart)
            addedFlash.value -> stringResource(R.string.shop_added)
            else -> stringResource(R.string.shop_add_to_cart)
        }
        Text(
            text = label,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
