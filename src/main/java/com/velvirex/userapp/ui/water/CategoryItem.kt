/*
 * Draws one square tile in a lazy category list. The category at the given index becomes a rounded
 * white box showing its image. When its id matches the view model's selectedCategoryId, the tile
 * gets an orange glow and border. Tapping the tile hands it to SelectCategoryAction, which asks
 * the view model to select that category.
 */
package com.velvirex.userapp.ui.water

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange

class CategoryItem(
    private val items: List<WaterCategory>,
    private val viewModel: WaterViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be inside items, or the lookup throws.
        val category = items[index]
        val selected = category.id == viewModel.selectedCategoryId

        // The shadow comes before clip so it is drawn outside the rounded corners. The clip comes
        // before the background and clickable so the white fill and the touch ripple both keep the
        // 18dp shape.
        Box(
            modifier = Modifier
                .size(78.dp)
                .then(
                    if (selected) {
                        // The selected tile gets a 12dp shadow tinted with primaryOrange at 45%
                        // alpha, together with the 2.5dp orange border below.
                        Modifier.shadow(
                            12.dp, RoundedCornerShape(18.dp),
                            ambientColor = primaryOrange.copy(alpha = 0.45f),
                            spotColor = primaryOrange.copy(alpha = 0.45f)
                        )
                    } else {
                        // An unselected tile gets a plain 4dp shadow and a 1dp light grey border.
                        Modifier.shadow(4.dp, RoundedCornerShape(18.dp))
                    }
                )
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White)
                .border(
                    if (selected) 2.5.dp else 1.dp,
                    if (selected) primaryOrange else Color(0xFFEEF2F6),
                    RoundedCornerShape(18.dp)
                )
                .clickable(onClick = SelectCategoryAction(viewModel, category)),
            contentAlignment = Alignment.Center
        ) {
            // The 40dp image is centred in the 78dp tile, and the category title becomes its
            // accessibility description.
            Image(
                painter = painterResource(category.imageRes),
                contentDescription = category.title,
                modifier = Modifier.size(40.dp)
            )
        }
    }
}
