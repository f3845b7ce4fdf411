/*
 * A key function that returns null for every item it gets.
 */
package com.velvirex.userapp.ui.chat

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
