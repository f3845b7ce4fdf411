/*
 * Holds the fixed composable content pieces for the social requests screen: a back arrow, the
 * "Search friends" placeholder and its search icon, two 20 dp spacers for lazy list items, and the
 * contents of the Accept and Decline buttons. Each piece lives in a single object as one shared
 * lambda instance.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$SocialRequestsScreenKt` {
    /**
     * The back arrow carries a "Back" description so screen readers announce it.
     */
    internal var lambda_1: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
    }

    internal var lambda_2: @Composable () -> Unit = {
        Text("Search friends", color = Mute)
    }

    /**
     * The null description marks this icon as decorative. The Mute tint matches the placeholder
     * text beside it.
     */
    internal var lambda_3: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = Mute)
    }

    /**
     * lambda_4 and lambda_5 both draw the same 20 dp vertical gap. The LazyItemScope receiver lets
     * them be passed as lazy list item content.
     */
    internal var lambda_4: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    internal var lambda_5: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * The RowScope receiver lays out an 18 dp check icon, a 6 dp gap and a bold label in a row.
     */
    internal var lambda_6: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("Accept", fontWeight = FontWeight.Bold)
    }

    /**
     * Uses the same layout as Accept, but with a close icon and a lighter SemiBold label.
     */
    internal var lambda_7: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("Decline", fontWeight = FontWeight.SemiBold)
    }
}
