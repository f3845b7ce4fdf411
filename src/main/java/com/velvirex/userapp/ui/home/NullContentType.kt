/*
 * A content-type function that ignores its argument and returns null for any item.
 */
package com.velvirex.userapp.ui.home

object NullContentType : Function1<Any?, Void?> {
    override fun invoke(p1: Any?): Void? = null
}
