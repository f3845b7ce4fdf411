/*
 * Click callback that passes only the bound property's id, not the whole property, to the handler.
 */
package com.velvirex.userapp.ui.booking

import com.velvirex.userapp.models.BookingProperty

internal class PropertyClickAction(
    private val onPropertyClick: (String) -> Unit,
    private val property: BookingProperty
) : Function0<Unit> {
    override fun invoke() {
        onPropertyClick(property.id)
    }
}
