/*
 * A full-width text input with a pill shape and a peach fill, built on the Material 3
 * OutlinedTextField. The caller owns the text: it passes in value and receives each edit through
 * onValueChange, so the field shows only what the caller stores and passes back. The label goes
 * inside the field as its floating label, or above it as a bold heading, depending on
 * showLabelInside.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

// The unfocused field fills with a pale peach and is outlined by a slightly
// deeper peach. On focus the outline, cursor and label turn orange.
private val PillShape = RoundedCornerShape(28.dp)
private val SoftPeach = Color(0xFFFFF1EE)
private val SoftPeachBorder = Color(0xFFFFD1CC)

@Composable
fun VastTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isError: Boolean = false,
    showLabelInside: Boolean = true,
    singleLine: Boolean = false,
    textStyle: androidx.compose.ui.text.TextStyle? = null
) {
    // The caller's modifier goes on this Column, not on the inner field. The inner field then
    // fills the Column's width.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A label with showLabelInside set to false is drawn here instead of inside the field. If
        // that label is also empty, the field has no label at all.
        if (!showLabelInside && label.isNotEmpty()) {
            Text(
                text = label,
                color = Color(0xFF1F2937),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }
        
        // All four container states use the same fill, so the background stays the same when the
        // field is focused, disabled or in error. Colours not set here keep the Material defaults.
        val colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
            focusedContainerColor = SoftPeach,
            unfocusedContainerColor = SoftPeach,
            disabledContainerColor = SoftPeach,
            errorContainerColor = SoftPeach,
            cursorColor = primaryOrange,
            focusedBorderColor = primaryOrange,
            unfocusedBorderColor = SoftPeachBorder,
            focusedLabelColor = primaryOrange
        )

        // The label slot is null whenever the heading is shown above, so the label is never drawn
        // twice. A null textStyle falls back to 16 sp.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = textStyle ?: TextStyle(fontSize = 16.sp),
            label = if (showLabelInside) { { Text(label) } } else null,
            placeholder = { Text(placeholder) },
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            shape = PillShape,
            colors = colors
        )
    }
}
