/*
 * Key function that returns null for every item it receives.
 */
package com.velvirex.userapp.ui.courier

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
