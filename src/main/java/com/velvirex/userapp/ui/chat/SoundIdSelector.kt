/*
 * Maps a catalog sound to its id, returned as Any.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.CatalogSound

private object SoundIdSelector : (CatalogSound) -> Any {
    override fun invoke(it: CatalogSound) = it.id
}
