/*
 * Content-type function that ignores its argument and returns null.
 */
package com.velvirex.userapp.ui.laundry

object NoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
