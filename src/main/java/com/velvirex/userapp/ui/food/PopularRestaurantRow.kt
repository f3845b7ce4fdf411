/*
 * Fills a LazyRow scope with one card per filtered restaurant. The item content, keys and content
 * types are all built over the same list, so index i refers to the same restaurant in each of
 * them.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.lazy.LazyListScope

internal class PopularRestaurantRow(private val filtered: List<FoodRestaurant>, private val onRestaurantClick: Function1<String, Unit>) : Function1<LazyListScope, Unit> {
    override operator fun invoke(scope: LazyListScope) { val list = filtered
        val content = PopularRestaurantItem(list, onRestaurantClick)
        // Keys are restaurant ids, so ids must be unique within the row, because lazy lists reject
        // repeated keys; every item shares the null content type.
        scope.items(
            count = list.size,
            itemContent = { index -> content(this, index) },
            key = PopularItemKey(RestaurantIdSelector, list),
            contentType = PopularItemContentType(PopularNullContentType, list),
        )
    }
}
