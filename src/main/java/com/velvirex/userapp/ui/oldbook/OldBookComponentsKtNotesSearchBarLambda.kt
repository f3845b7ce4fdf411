/*
 * Decorates a text field's inner content by drawing a muted "Search notes…" hint while the query
 * is empty.
 */
package com.velvirex.userapp.ui.oldbook

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class OldBookComponentsKtNotesSearchBarLambda(private val query: String) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        if (query.isEmpty()) {
            Text("Search notes…", color = notesMuted, fontSize = 15.sp)
        }
        // The inner content composes every time, whether or not the hint is shown.
        inner()
    }
}
