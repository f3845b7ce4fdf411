/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.velvirex.userapp.ui.booking

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
