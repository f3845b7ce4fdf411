/*
 * Span function giving a grid item scope.maxLineSpan, so it fills a whole row alone.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object EmptyFullRowSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope) =
        GridItemSpan(scope.maxLineSpan)
}
