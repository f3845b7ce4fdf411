/*
 * Binds one catalog sound to a select callback, so invoking passes that sound.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.CatalogSound

private class SoundSelectAction(
    private val onSelect: (CatalogSound) -> Unit,
    private val sound: CatalogSound,
) : () -> Unit {
    override fun invoke() {
        onSelect(sound)
    }
}
