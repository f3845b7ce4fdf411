/*
 * Renders one page of a banner pager by loading the matching banner's image URL asynchronously
 * into an image that fills the page and is cropped to fit.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.velvirex.userapp.models.SliderItem

/** Shows the banner image for the given pager page, cropped to fill the page. */
internal class BannerSliderPageContent(
    private val banners: List<SliderItem>
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // The page index must stay below banners.size or the lookup throws, and the image carries
        // no content description.
        AsyncImage(
            model = banners[page].imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
