/*
 * A per-item function that ignores its argument and always returns null.
 */
package com.velvirex.userapp.ui.water

object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
