/*
 * Function object that gives the current banner count.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.State
import com.velvirex.userapp.models.SliderItem

internal class BannerCount(
    private val banners: State<List<SliderItem>>,
) : () -> Int {
    /**
     * Reads the State on every call, so the count follows list updates.
     */
    override fun invoke(): Int = banners.value.size
}
