/*
 * Supplies a shared callback that does nothing when invoked.
 */
package com.velvirex.userapp.ui.home

object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
