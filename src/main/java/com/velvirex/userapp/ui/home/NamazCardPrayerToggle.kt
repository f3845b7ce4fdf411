/*
 * Adapts a switch callback by forwarding each new enabled value together with the captured prayer
 * name.
 */
package com.velvirex.userapp.ui.home

internal class NamazCardPrayerToggle(
    private val onPrayerAlertToggle: (String, Boolean) -> Unit,
    private val name: String,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        onPrayerAlertToggle(name, enabled)
    }
}
