/*
 * Key function that returns null for every item it is given.
 */
package com.velvirex.userapp.ui.courier

private object NoItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
