/*
 * Adds exactly three rows to a lazy list, each drawn by
 * ComposableSingletonsOrderHistoryScreen.lambda4, with no keys or content types.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.lazy.LazyListScope

internal object OrderHistoryPlaceholderRows : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(3, itemContent = ComposableSingletonsOrderHistoryScreen.lambda4)
    }
}
