/*
 * Ignores the item and reports a null content type for it.
 */
package com.velvirex.userapp.ui.laundry

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
