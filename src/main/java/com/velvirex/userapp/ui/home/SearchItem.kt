/*
 * Lazy-list item that renders HishabSearchField bound to queryState with a localized hint. Edits
 * flow back through SetQuery into the same state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.velvirex.userapp.R

internal class SearchItem(private val queryState: androidx.compose.runtime.MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
        ) {
        HishabSearchField(
            query = queryState.value,
            onQueryChange = remember { SetQuery(queryState) },
            hint = stringResource(R.string.hishab_search_hint)
        )
    }
}
