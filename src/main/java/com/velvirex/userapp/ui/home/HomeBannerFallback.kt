/*
 * Builds two fallback slider items whose imageUrl is PREFIX plus a drawable resource id;
 * drawableId parses such URLs back into that id.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.R
import com.velvirex.userapp.models.SliderItem

object HomeBannerFallback {

    const val PREFIX = "drawable://"

    val items: List<SliderItem> = listOf(
        SliderItem(imageUrl = "$PREFIX${R.drawable.bg_home_banner_fallback}", title = "Promo"),
        SliderItem(imageUrl = "$PREFIX${R.drawable.bg_home_banner_fallback_2}", title = "Promo"),
    )

    fun drawableId(imageUrl: String?): Int? {
        if (imageUrl.isNullOrBlank() || !imageUrl.startsWith(PREFIX)) return null
        return imageUrl.removePrefix(PREFIX).toIntOrNull()
    }
}
