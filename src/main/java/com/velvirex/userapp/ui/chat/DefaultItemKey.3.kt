/*
 * Key function that returns null for any item it is given.
 */
package com.velvirex.userapp.ui.chat

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
