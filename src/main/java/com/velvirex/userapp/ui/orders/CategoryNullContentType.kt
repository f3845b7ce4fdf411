/*
 * Gives every category the same null content type, so all chips share one type.
 */
package com.velvirex.userapp.ui.orders

internal object CategoryNullContentType : Function1<String, Void?> {
    override fun invoke(value: String): Void? = null
}
