/*
 * Shows a single-line, rounded search field as one lazy-list item, bound both ways to a shared
 * query state. Each keystroke is written into the state, and the field displays whatever the state
 * then holds, so other code that reads or resets the query stays in step with it.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.ui.theme.primaryOrange

private class FoodSearchItem(
    private val searchQuery: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The border is hidden while unfocused and drawn in primary orange once focused, the
        // container stays white in both states, and the search icon has no content description.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            placeholder = { Text("Search") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(28.dp),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = Color.Transparent,
                focusedBorderColor = primaryOrange,
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
            )
        )
    }
}
