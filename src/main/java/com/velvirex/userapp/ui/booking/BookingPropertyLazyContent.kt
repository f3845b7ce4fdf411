/*
 * Fills a lazy list for a booking property: a header and a tab row always come first, followed by
 * one section chosen by the current tab value.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.BookingProperty

internal class BookingPropertyLazyContent(
    private val p: BookingProperty,
    private val tab: MutableState<String>,
    private val aboutExpanded: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    /**
     * tab.value is read on each call, so the section added matches the tab selected at that
     * moment.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            BookingPropertyHeader(p)
        }
        lazyColumn.item {
            BookingPropertyTabs(p, tab)
        }

        // The content below the tab row follows the selected tab
        when (tab.value) {
            "Photos" -> {
                // A null images list and a list of only blank strings both end up empty, so ["", "
                // "] shows the no-photos item.
                val imgs = p.images?.filter { it.isNotBlank() }.orEmpty()
                if (imgs.isEmpty()) {
                    lazyColumn.item { BookingPropertyNoPhotos() }
                } else {
                    lazyColumn.item {
                        BookingPropertyPhotos(imgs)
                    }
                }
            }

            "Reviews" -> {
                lazyColumn.item {
                    BookingPropertyReviews(p)
                }
            }

            else -> {
                // Any tab value other than "Photos" or "Reviews", including unknown ones, falls
                // through to the About section.
                lazyColumn.item {
                    BookingPropertyAbout(p, aboutExpanded)
                }
            }
        }
    }
}
