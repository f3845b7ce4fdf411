/*
 * Content-type function that ignores its argument and returns null for every value.
 */
package com.velvirex.userapp.ui.chat

private object ExploreSoundNoContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
