/*
 * Builds the category picker inside an exposed dropdown menu box: a read-only outlined field
 * anchors a menu listing SUPPORT_CATEGORIES. The expanded flag and the selected category live in
 * MutableState objects shared with the caller, so both sides read and write the same values.
 * Choosing an item stores its key and closes the menu; dismissing only closes it.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The field text comes from categoryLabel, fixed at construction, not from categoryState, so the
 * caller must supply the label that matches the chosen key.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class CategoryField(
    private val categoryLabel: String,
    private val expandedState: MutableState<Boolean>,
    private val categoryState: MutableState<String>
) : @Composable (ExposedDropdownMenuBoxScope, Composer, Int) -> Unit {

    @Composable
    override fun invoke(boxScope: ExposedDropdownMenuBoxScope, composer: Composer, changed: Int) {
        // Read-only field that anchors the category dropdown
        OutlinedTextField(
            value = categoryLabel,
            onValueChange = {},
            modifier = with(boxScope) { Modifier.menuAnchor() }.fillMaxWidth(),
            readOnly = true,
            label = { Text("Category") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expandedState.value) },
            shape = RoundedCornerShape(12.dp),
        )
        boxScope.ExposedDropdownMenu(
            expanded = expandedState.value,
            onDismissRequest = { expandedState.value = false },
        ) {
            // Each entry is split into a key, which is stored on click, and a label, which is
            // shown as the item text.
            SUPPORT_CATEGORIES.forEach { (key, label) ->
                DropdownMenuItem(
                    text = { Text(label) },
                    onClick = {
                        categoryState.value = key
                        expandedState.value = false
                    },
                )
            }
        }
    }
}
