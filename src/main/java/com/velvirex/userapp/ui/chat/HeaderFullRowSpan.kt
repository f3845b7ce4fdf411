/*
 * Span function making a header grid item take scope.maxLineSpan, so it occupies an entire row by
 * itself.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object HeaderFullRowSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope) =
        GridItemSpan(scope.maxLineSpan)
}
