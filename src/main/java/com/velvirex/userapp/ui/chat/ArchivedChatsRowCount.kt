/*
 * Shows a count as one padded, extra-bold text in the primary orange color. Because it is a
 * composable lambda, invoke must run during composition.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.ui.theme.primaryOrange

private class ArchivedChatsRowCount(private val count: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            count.toString(),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = primaryOrange,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
