/*
 * Key function that returns each catalog sound's id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.CatalogSound

private object ExploreSoundIdKey : (CatalogSound) -> Any? {
    override fun invoke(it: CatalogSound): Any = it.id
}
