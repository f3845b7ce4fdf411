/*
 * Composable column content that shows a bold, padded confirmation line with the ticket id
 * captured at construction. The column scope, composer and changed arguments go unused by the
 * body.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class TicketCreatedText(private val successTicketId: String) : @Composable (ColumnScope, Composer, Int) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // The id is fixed per instance, so showing a different ticket needs a new instance.
        Text(
            text = "Ticket created: $successTicketId",
            modifier = Modifier.padding(16.dp),
            color = Color(0xFF2E7D32),
            fontWeight = FontWeight.Bold,
        )
    }
}
