/*
 * Wraps the Material 3 top app bar, choosing the centred or start-aligned variant from
 * centeredTitle. Both variants share the same title styling, colours, navigation slot and actions.
 * contentColor tints the back icon, the title and the action icons alike, and backgroundColor
 * defaults to transparent so the screen behind shows through.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// ── Barra superior ────────────────────────────────────────────────────────────

@Composable
fun VelvirexTopBar(
    title:          String,
    onBackClick:    (() -> Unit)? = null,
    backgroundColor: Color = Color.Transparent,
    contentColor:   Color  = MaterialTheme.colorScheme.onBackground,
    centeredTitle:  Boolean = false,
    actions:        @Composable () -> Unit = {}
) {
    // One colour set is built and reused by both branches, so toggling centeredTitle changes only
    // the layout.
    val topBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor         = backgroundColor,
        navigationIconContentColor = contentColor,
        titleContentColor          = contentColor,
        actionIconContentColor     = contentColor
    )

    // The lambda is always passed to the bar, but it emits nothing when onBackClick is null, so no
    // back button appears.
    val navigationIcon: @Composable () -> Unit = {
        if (onBackClick != null) {
            // onBackClick is a read-only parameter, so the null check above smart-casts it to a
            // non-null click handler here.
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }
    }

    // Both branches pass an identical title, navigation icon and actions; only the bar composable
    // differs.
    if (centeredTitle) {
        CenterAlignedTopAppBar(
            title = { Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) },
            navigationIcon = navigationIcon,
            actions = { actions() },
            colors = topBarColors
        )
    } else {
        TopAppBar(
            title = { Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) },
            navigationIcon = navigationIcon,
            actions = { actions() },
            colors = topBarColors
        )
    }
}
