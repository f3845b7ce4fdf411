/*
 * Renders the food search box followed by a near-you heading as one lazy-list item. The query text
 * lives in a MutableState that the caller owns. The field shows its value and writes every edit
 * back, so recomposition and any other reader of that state see the new text. Colors come from
 * theme constants and BandBg.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.SoftPeach
import com.velvirex.userapp.ui.theme.TextPrimary

/**
 * Holds the caller's state rather than its own, so the text survives this item being recreated as
 * long as the caller keeps the same MutableState.
 */
internal class FoodSearchField(
    private val searchQuery: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                placeholder = { Text(text = stringResource(R.string.food_search_hint)) },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Outlined.Search,
                        contentDescription = null,
                        tint = PrimaryOrange,
                    )
                },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = BandBg,
                    unfocusedContainerColor = BandBg,
                    focusedBorderColor = PrimaryOrange,
                    unfocusedBorderColor = SoftPeach,
                ),
            )
            // A fixed 20dp gap separates the field from the heading below it.
            Spacer(modifier = Modifier.height(20.dp))
            // The heading text comes from a string resource, so it follows the device locale.
            Text(
                text = stringResource(R.string.food_near_you),
                color = TextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
