/*
 * Content-type function that returns null for every input, Unit or not.
 */
package com.velvirex.userapp.ui.booking

internal object NoContentType : Function1<Any?, Any?> {
    override fun invoke(it: Any?) = (it as? Unit)?.let {
        null
    }
}
