/*
 * Adds one tappable pill per menu category to a lazy list and highlights the pill whose id matches
 * the shared selection state. Tapping a pill writes its id into that MutableState through
 * selectCategoryClick, and the rows that read it recompose so the highlight moves to the new pill.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.softPeach
import com.velvirex.userapp.ui.theme.textPrimary

internal fun LazyListScope.categoryList(
    categories: State<List<FoodMenuCategory>>,
    selectedCategory: MutableState<String>,
) {
    // The list is read once here, so the count, the keys and each row all index the same snapshot
    // and stay consistent with each other.
    val cats = categories.value
    items(
        count = cats.size,
        key = { idx -> categoryItemKey(cats[idx]) },
    ) { index ->
        val cat = cats[index]
        // Each row reads selectedCategory.value, so a change of selection recomposes the rows; if
        // no id matches, no pill is highlighted.
        val selected = cat.id == selectedCategory.value
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(if (selected) primaryOrange else softPeach)
                .clickable {
                    selectCategoryClick(cat, selectedCategory)
                }
                .padding(horizontal = 18.dp, vertical = 10.dp),
        ) {
            Text(
                text = cat.title,
                color = if (selected) Color.White else textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
