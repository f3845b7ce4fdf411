/*
 * Builds the cart's lazy list in order: a header item, one white rounded card per cart line, then
 * a summary card.
 */
package com.velvirex.userapp.ui.grocery

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Being a function type, an instance can be passed directly as a lazy list's content lambda.
 */
internal class GroceryCartListContent(
    private val viewModel: GroceryViewModel,
    private val lines: State<List<GroceryCartLine>>,
    private val subtotal: Double,
    private val total: Double,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val lazyColumn = scope
        lazyColumn.item {
            GroceryCartHeader(viewModel)
        }
        // Keys must be unique within a lazy list, so two lines with the same key would fail; an
        // empty list leaves only the header and summary.
        lazyColumn.items(lines.value, key = GroceryCartItemKey) { line ->
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                GroceryCartLineContent(line)
            }
        }
        lazyColumn.item {
            Card(
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                GroceryCartSummary(subtotal, viewModel, total)
            }
        }
    }

}
