/*
 * Singleton () -> Unit whose invoke body is empty, so calls change nothing.
 */
package com.velvirex.userapp.ui.home

internal object HishabScreenNoOp4 : () -> Unit {
    override fun invoke() {
    }
}
