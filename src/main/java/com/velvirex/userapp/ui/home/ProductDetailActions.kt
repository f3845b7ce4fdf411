/*
 * Draws the action buttons for a product detail screen: a share button for every product, plus an
 * options button with a dropdown menu only when the product is the viewer's own. A share tap runs
 * a ProductDetailOnClick built from the product and context, which opens the system share chooser.
 * The caller owns the menuExpanded state: the options button flips it and dismissing the menu sets
 * it to false. The menu items come from BoostMenuContent, which gets the coroutine scope,
 * repository, user id and the boostBusy and pendingBoost states, so the caller holds all of that
 * state.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.models.ShopProduct
import kotlinx.coroutines.CoroutineScope

@Composable
fun ProductDetailActions(
    isOwnProduct: Boolean,
    product: ShopProduct,
    context: Context,
    currentUserId: Int,
    menuExpanded: MutableState<Boolean>,
    boostBusy: MutableState<Boolean>,
    pendingBoost: MutableState<BoostConfirmState?>,
    socialRepo: SocialRepository,
    scope: CoroutineScope,
) {
    // Share Button (Opens Chooser)
    IconButton(
        onClick = ProductDetailOnClick(product, context),
        modifier = Modifier
            .padding(end = 4.dp)
            .size(40.dp)
            .clip(CircleShape)
            .background(Color.White),
        content = {
            Icon(
                Icons.Filled.Share,
                contentDescription = null,
                tint = Color(0xFF8B8B8B)
            )
        }
    )

    // Viewers of someone else's product get only the share button, with no menu and no boost entry
    // point.
    if (isOwnProduct) {
        // Options Menu - only show for own products
        Box {
            // Flipping the value means a second tap on the same button closes an open menu.
            IconButton(
                onClick = { menuExpanded.value = !menuExpanded.value },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(Color.White),
                content = {
                    Icon(
                        Icons.Default.MoreVert,
                        contentDescription = null,
                        tint = Color(0xFF8B8B8B)
                    )
                }
            )
            // A new BoostMenuContent is built each time the menu content composes, and its invoke
            // emits the items; it gets the same menuExpanded state the button and dismiss handler
            // change.
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false },
                content = { with(BoostMenuContent(product, scope, menuExpanded, boostBusy, socialRepo, currentUserId, pendingBoost)) { invoke() } }
            )
        }
    }
}
