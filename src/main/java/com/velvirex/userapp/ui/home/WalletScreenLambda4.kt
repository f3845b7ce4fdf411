/*
 * Shared no-op callback object; invoking it only returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object WalletScreenLambda4: () -> Unit{ override fun invoke() = Unit }
