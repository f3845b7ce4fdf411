/*
 * A settlement callback that ignores the paid flag and does nothing.
 */
package com.velvirex.userapp.ui.home

private object SettleTripCallback : ((Boolean) -> Unit) { override fun invoke(paid: Boolean) {} }
