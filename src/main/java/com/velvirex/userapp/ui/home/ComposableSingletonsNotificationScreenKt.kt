/*
 * Holds fixed composable lambdas for the notification screen: a back-arrow icon and a title for
 * the top bar, and three icon-plus-label contents for Save, Accept and Decline. Because each is a
 * top-level val, every call site shares one lambda instance. The three RowScope lambdas can only
 * be invoked inside a RowScope, such as a Button content slot.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The null content description gives accessibility services no label for this icon, and the 12dp
 * padding enlarges the area the icon takes up.
 */
@Suppress("ktlint")
internal val notificationScreenLambda1: @Composable () -> Unit = {
    Icon(
        androidx.compose.ui.res.painterResource(com.velvirex.userapp.R.drawable.ic_back_arrow),
        null,
        modifier = Modifier.padding(12.dp),
    )
}

/**
 * The title comes from a string resource, so it follows the device locale.
 */
@Suppress("ktlint")
internal val notificationScreenLambda2: @Composable () -> Unit = {
    Text(
        androidx.compose.ui.res.stringResource(com.velvirex.userapp.R.string.nav_notification),
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        color = Color(0xFF25272B),
    )
}

/**
 * Color.Unspecified turns off tinting, so the vector's own fill is drawn instead of the
 * surrounding content color.
 */
@Suppress("ktlint")
internal val notificationScreenLambda3: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Bookmark,
        null,
        modifier = Modifier.size(16.dp),
        tint = Color.Unspecified,
    )
    Spacer(Modifier.width(4.dp))
    Text("Save", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * As with Save, the label here is a hard-coded English string rather than a resource.
 */
@Suppress("ktlint")
internal val notificationScreenLambda4: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.CheckCircle,
        null,
        modifier = Modifier.size(16.dp),
        tint = Color.Unspecified,
    )
    Spacer(Modifier.width(4.dp))
    Text("Accept", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * No tint is passed, so this icon uses Icon's default tint and follows the content color of the
 * enclosing container.
 */
@Suppress("ktlint")
internal val notificationScreenLambda5: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Close,
        null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(Modifier.width(4.dp))
    Text("Decline", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}
