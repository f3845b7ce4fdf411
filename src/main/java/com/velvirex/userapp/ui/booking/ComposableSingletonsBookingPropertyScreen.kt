/*
 * Holds fixed composable content for a room booking screen: a bold title, a back-arrow icon, two
 * small labels read from string resources and a message for when no rooms are available. Each
 * piece sits in a val of an object, so it is built once and every caller gets the same lambda
 * instance.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R

internal object ComposableSingletonsBookingPropertyScreen {
    /**
     * The title text is written inline rather than read from resources, so it does not follow the
     * device language.
     */
    internal val lambda_1: @Composable () -> Unit = @Composable { Text("Book a room", fontWeight = FontWeight.Bold) }

    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and "Back" is read out by
     * accessibility services.
     */
    internal val lambda_2: @Composable () -> Unit = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }

    /**
     * The RowScope receiver means this can only be invoked inside a Row-based slot; the label is
     * read from R.string.bkg_property at composition.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.bkg_property), style = MaterialTheme.typography.labelSmall)
    }

    /**
     * Uses the same labelSmall style as lambda_3 so the two labels match; its text comes from
     * R.string.bkg_room.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.bkg_room), style = MaterialTheme.typography.labelSmall)
    }

    /**
     * The LazyItemScope receiver makes this a lazy-list item; the 32.dp top padding pushes the
     * message down from the item's top edge.
     */
    internal val lambda_5: @Composable LazyItemScope.() -> Unit = @Composable {
        Text("No rooms available for these dates.", modifier = Modifier.padding(top = 32.dp))
    }
}
