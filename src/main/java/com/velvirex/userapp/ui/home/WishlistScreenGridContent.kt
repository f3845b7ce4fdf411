/*
 * Grid content builder that reads the wishlist list from state once per call and declares one grid
 * item per entry. The content-type lookup and the item composable get that same list, so a given
 * index refers to the same Shop in both.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import com.velvirex.userapp.models.Shop
import com.velvirex.userapp.models.ShopProduct

internal class WishlistScreenGridContent(
    private val wishlistItems: MutableState<List<Shop>>,
    private val onProductClick: (ShopProduct) -> Unit
): LazyGridScope.() -> Unit{
    override fun invoke(scope: LazyGridScope) {
        val list = wishlistItems.value
        scope.items(
            count = list.size,
            key = null,
            span = null,
            contentType = WishlistScreenContentTypeLambda(
                WishlistScreenNoContentType,
                list
            ),
            itemContent = composableLambdaInstance(
                699646206,
                true,
                WishlistScreenItemContent(
                    list,
                    onProductClick
                )
            )
        )
    }
}
