/*
 * Wraps a title in a Compose row slot that shows bold 16sp text reading "Book <title> Now".
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class BookNowLabel(private val title: String) {
    /**
     * The RowScope receiver lets the lambda fill RowScope-typed slots such as a Material3 Button's
     * content.
     */
    fun render(): @Composable RowScope.() -> Unit = { Text(text = "Book $title Now", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
}
