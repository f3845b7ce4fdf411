/*
 * Renders a full-width, 56 dp tall, pill-shaped Material 3 button with one text label, defaulting
 * to primary orange with white text.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * The caller's modifier comes first in the chain, and fillMaxWidth and height(56.dp) are always
 * appended after it.
 */
@Composable
fun VastButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    containerColor: Color = primaryOrange,
    contentColor: Color = Color.White
) {
    // When enabled is false, the container and content colors are replaced by light gray and dark
    // gray; the 28 dp corner radius is half the 56 dp height, so both ends are fully rounded.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = enabled,
        shape = RoundedCornerShape(28.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = Color.LightGray,
            disabledContentColor = Color.DarkGray
        )
    ) {
        // The explicit 16.sp font size replaces the labelLarge size, while the label keeps that
        // style's other attributes.
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge,
            fontSize = 16.sp
        )
    }
}
