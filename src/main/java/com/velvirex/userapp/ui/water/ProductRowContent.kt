/*
 * Renders one product row of a lazy list. The product is looked up by index, and its current
 * quantity is read from the shared quantity map. Minus and plus actions are wired to the view
 * model for this product, and a thin divider is added below every row except the last.
 */
package com.velvirex.userapp.ui.water

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ProductRowContent(
    private val items: List<WaterProduct>,
    private val filteredProducts: List<WaterProduct>,
    private val qtyMap: State<Map<String, Int>>,
    private val viewModel: WaterViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for items, or the lookup throws.
        val product = items[index]
        // A product with no entry in the map shows a quantity of 0.
        val qty = qtyMap.value[product.id] ?: 0
        WaterProductRow(
            product = product,
            qty = qty,
            onMinus = DecrementAction(viewModel, product),
            onPlus = IncrementAction(viewModel, product)
        )

        // Separator just under the row (not for the last element)
        if (index < filteredProducts.lastIndex) {
            // The divider depends on filteredProducts, not items. With 3 filtered products,
            // lastIndex is 2, so dividers follow indices 0 and 1 only.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 20.dp),
                thickness = 1.dp,
                color = Color(0xFFF1F5F9)
            )
        }
    }
}
