/*
 * Shows an editable contact form of three text fields, each reading from and writing straight back
 * to a MutableState owned by the caller, so the caller holds the current values and sees every
 * keystroke.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.CleanerReviewFields(nameEdit: MutableState<String>, phoneEdit: MutableState<String>, noteEdit: MutableState<String>) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Contact details", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("From your account — edit if needed", Modifier.padding(top = 4.dp, bottom = 12.dp), color = Color.Gray, fontSize = 12.sp)
        // The field shows only nameEdit.value, so this assignment is what makes typing visible;
        // without it, edits would be dropped on recomposition.
        OutlinedTextField(value = nameEdit.value, onValueChange = { nameEdit.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Full name") }, shape = RoundedCornerShape(16.dp), singleLine = true)
        Spacer(Modifier.height(10.dp))
        // The phone keyboard type only changes the soft keyboard, so pasted text, including
        // letters, still reaches phoneEdit unfiltered.
        OutlinedTextField(value = phoneEdit.value, onValueChange = { phoneEdit.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Phone") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), shape = RoundedCornerShape(16.dp), singleLine = true)
        Spacer(Modifier.height(10.dp))
        // Because singleLine is false, the note accepts line breaks and grows, starting two lines
        // tall even when empty.
        OutlinedTextField(value = noteEdit.value, onValueChange = { noteEdit.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Special instructions (optional)") }, shape = RoundedCornerShape(16.dp), singleLine = false, minLines = 2)
    }
}
