/*
 * A do-nothing callback object; invoking it returns Unit with no effect.
 */
package com.velvirex.userapp.ui.home

internal object LimitScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
