/*
 * Turns a per-sound content-type function into an index-based one by looking up items[index]
 * first.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.CatalogSound

private class ExploreSoundContentTypeAt(
    private val contentType: (CatalogSound) -> Any?,
    private val items: List<CatalogSound>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
