/*
 * Builds the cart's lazy list: one swipeable row per cart item, then one summary card at the end.
 * The class is itself a function of LazyListScope, so it can stand in for a list-content lambda.
 * Row behaviour, row visuals and card contents come from helper functions that take the view model
 * and, for rows, the item.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.CartItem

internal class CartLazyColumnContent(
    private val items: State<List<CartItem>>,
    private val viewModel: CartViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Read once so the count, key and row lambdas all index the same list snapshot.
        val currentItems = items.value
        // Keys from cartItemKey must be distinct, because lazy lists reject duplicate keys; a null
        // content type puts every row in one type.
        scope.items(
            count = currentItems.size,
            key = { index -> cartItemKey(currentItems[index]) },
            contentType = { null }
        ) { index ->
            val item = currentItems[index]
            // Remembered per keyed row; the confirm callback decides whether a swipe may settle
            // into dismissal.
            val dismissState = androidx.compose.material3.rememberSwipeToDismissBoxState(
                confirmValueChange = swipeDismissConfirm(viewModel, item)
            )
            // Only end-to-start swipes dismiss an item
            SwipeToDismissBox(
                state = dismissState,
                backgroundContent = swipeBackground(dismissState),
                enableDismissFromStartToEnd = false,
                content = swipeContent(item, viewModel)
            )
        }
        
        // Added after every item row, so the summary stays last and still shows when the cart is
        // empty.
        scope.item {
            // Shared by the shadow and the card, so the shadow follows the same rounded corners.
            val summaryShape = RoundedCornerShape(28.dp)
            Card(
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 32.dp)
                    .fillMaxWidth()
                    .shadow(
                        elevation = 16.dp,
                        shape = summaryShape,
                        spotColor = Color(0xFFE2E8F0)
                    ),
                shape = summaryShape,
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                ),
                border = BorderStroke(1.dp, Color(0xFFF1F5F9)),
                content = cartCardContent(viewModel)
            )
        }
    }
}
