/*
 * Defines the tabs of the profile content area, each with a label and a Material icon.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.ViewDay
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Tabs follow declaration order, so ordinal 0 is POSTS.
 */
internal enum class ProfileContentTab(val label: String, val icon: ImageVector) {
    POSTS("Posts", Icons.Default.ViewDay),
    IMAGES("Images", Icons.Default.Apps),
    VIDEOS("Videos", Icons.Default.Movie)
}
