/*
 * A full-size icon button that toggles whether a product is wishlisted, keeping its own heart
 * state so the icon can change on click.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.velvirex.userapp.models.ShopProduct

internal class WishlistButton(
    private val isWishlisted: Boolean,
    private val product: ShopProduct
) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // isWishlisted is read only on first composition. After that, this local state, shared by
        // WishlistToggleClick and WishlistIcon, is the only thing that decides which heart is
        // drawn.
        val localIsWishlisted = remember { mutableStateOf(isWishlisted) }
        IconButton(
            onClick = WishlistToggleClick(product, localIsWishlisted),
            modifier = Modifier.fillMaxSize(),
            content = { WishlistIcon(localIsWishlisted)() }
        )
    }
}
