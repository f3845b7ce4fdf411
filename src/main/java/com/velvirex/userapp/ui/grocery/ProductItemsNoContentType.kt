/*
 * A content-type function that ignores its item and always returns null.
 */
package com.velvirex.userapp.ui.grocery

internal object ProductItemsNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
