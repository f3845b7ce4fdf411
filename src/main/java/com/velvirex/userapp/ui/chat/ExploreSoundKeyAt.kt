/*
 * Turns a per-sound key function into an index-based one. An index outside items throws.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.CatalogSound

private class ExploreSoundKeyAt(
    private val key: (CatalogSound) -> Any?,
    private val items: List<CatalogSound>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
