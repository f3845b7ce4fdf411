/*
 * Shortens a count for display: 1500 gives 1.5K, 12345 gives 12K and 2000000 gives 2M.
 */
package com.velvirex.userapp.ui.chat

fun formatSocialCount(count: Int): String = when {
    count >= 1_000_000 -> "%.1fM".format(count / 1_000_000f).replace(".0", "")
    count >= 1000 -> {
        val k = count / 1000f
        if (k >= 10f) "${count / 1000}K" else "%.1fK".format(k).replace(".0", "")
    }
    else -> count.toString()
}
