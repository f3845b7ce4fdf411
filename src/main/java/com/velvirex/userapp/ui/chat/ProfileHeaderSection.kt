package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * A thin Function1 wrapper that emits the profile header as a single LazyColumn item
 * followed by a divider.
 */
internal class ProfileHeaderSection(
    private val profileHeader: @Composable () -> Unit
) : (LazyListScope) -> Unit {
    /**
     * The header goes in its own item ahead of the divider item, so the list places them as two
     * separate entries.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // apply brings the instance in as a receiver, so its LazyItemScope extension Content can
        // use this item's scope.
        lazyColumn.item { ProfileHeaderItemContent(profileHeader).apply { Content() } }
        lazyColumn.item { HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.9f)) }
    }
}
