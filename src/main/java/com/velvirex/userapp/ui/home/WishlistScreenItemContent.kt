/*
 * Composable body for one wishlist grid cell. It converts the Shop at the given index into a
 * ShopProduct and draws it with WishlistItemCard, and the card's click sends that product to
 * onProductClick. The cell skips recomposition only when the masked dirty bits equal 146 and the
 * composer allows skipping.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvirex.userapp.models.Shop
import com.velvirex.userapp.models.ShopProduct

class WishlistScreenItemContent(
    private val items: List<Shop>,
    private val onProductClick: (ShopProduct) -> Unit
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C461@19441L22:LazyGridDsl.kt#7791vq")
        // Mark which arguments changed so an unchanged item can be skipped
        var dirty = changed
        if ((changed and 0xe) == 0) {
            dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // With changed 0 and both scope and index unchanged, dirty is 2 or 16 = 18, and 18 and
        // 0x2db is 18, not 146. The cell therefore still recomposes, and skipping also needs bit
        // 0x80 from the caller.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) { traceEventStart(
                699646206,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:461)"
            ) }
            val product = ShopProduct(
                id = items[index].id?.toString() ?: "",
                name = items[index].name,
                price = items[index].price?.replace("৳", "")?.toDoubleOrNull() ?: 0.0,
                imageUrl = items[index].imageUrl,
                rating = items[index].rating,
                unit = items[index].unit ?: "1 pcs",
                merchantName = items[index].merchantName
            )
            WishlistItemCard(
                product = product,
                onClick = WishlistScreenProductClickLambda(
                    onProductClick,
                    product
                ),
                composer = composer,
                changed = 8
            )
            if (isTraceInProgress()) { traceEventEnd() }
        }
    }
}
