/*
 * Builds the home screen's lazy list rows: a dashboard row and a search row always come first,
 * then exactly one of three bodies. If there are no shops at all, an empty panel offers add-shop
 * and ask-AI actions. If shops exist but none pass the filter, a no-matches row shows; otherwise
 * each filtered shop becomes a card. Shop clicks go straight to onShopClick, while add and delete
 * actions are wrapped with canMutate and onAuthRequired.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.velvirex.userapp.R
import com.velvirex.userapp.db.HishabShop

internal class HishabScreenLazyListBuilder(
    private val filtered: List<HishabShop>,
    private val viewModel: HishabViewModel,
    private val metrics: State<HishabDashboardMetrics>,
    private val canMutate: Boolean,
    private val onAuthRequired: () -> Unit,
    private val query: MutableState<String>,
    private val shops: State<List<HishabShop>>,
    private val onAskAiClick: () -> Unit,
    private val showAddDialog: MutableState<Boolean>,
    private val onShopClick: (HishabShop) -> Unit,
    private val shopToDelete: MutableState<HishabShop?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            DashboardItem(
                viewModel = viewModel,
                metrics = metrics,
                canMutate = canMutate,
                onAuthRequired = onAuthRequired,
            )(this)
        }
        lazyColumn.item {
            SearchItem(query)(this)
        }
        // Checks the unfiltered shops state rather than filtered, so an empty search result shows
        // the no-matches row instead of the empty panel.
        if (shops.value.isEmpty()) {
            lazyColumn.item {
                HishabEmptyPanel(
                    title = stringResource(R.string.hishab_empty),
                    addShopText = stringResource(R.string.hishab_add_shop),
                    askAiText = stringResource(R.string.hishab_ask_ai),
                    onAddShop = remember(canMutate, onAuthRequired) {
                        // Remembered with canMutate and onAuthRequired as keys, so the same
                        // callback is reused until either one changes.
                        GateAddDialog(showAddDialog, canMutate, onAuthRequired)
                    },
                    onAskAi = onAskAiClick,
                )
            }
        } else if (filtered.isEmpty()) {
            lazyColumn.item { HishabNoMatches() }
        } else {
            // Keys each item by shop id so card state follows its shop when the filtered list
            // reorders or shrinks.
            lazyColumn.items(filtered, key = { it.id }) { shop ->
                HishabShopCard(
                    shop = shop,
                    onClick = { onShopClick(shop) },
                    onDelete = {
                        gateMutate(canMutate, onAuthRequired) {
                            // Only records the shop as pending deletion; nothing in this list
                            // deletes it.
                            shopToDelete.value = shop
                        }
                    },
                )
            }
        }
    }
}
