/*
 * Options that pop everything above branding_service before navigating, leaving branding_service
 * itself on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal object PaymentBrandingServiceOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("branding_service", PaymentPopUpNotInclusive)
    }
}
