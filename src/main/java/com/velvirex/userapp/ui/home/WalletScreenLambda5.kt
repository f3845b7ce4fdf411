/*
 * Stateless function with no parameters that does nothing when called.
 */
package com.velvirex.userapp.ui.home

internal object WalletScreenLambda5: () -> Unit{ override fun invoke() = Unit }
