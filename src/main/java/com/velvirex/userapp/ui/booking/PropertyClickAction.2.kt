/*
 * Click handler bound to one property; invoking it reports that property's id to the supplied
 * callback.
 */
package com.velvirex.userapp.ui.booking

import com.velvirex.userapp.models.BookingProperty

class PropertyClickAction(
    private val onPropertyClick: (String) -> Unit,
    private val property: BookingProperty
) : () -> Unit {
    override fun invoke() = onPropertyClick(property.id)
}
