/*
 * Nav options popping back to "medical_service", kept, for order success.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal val NavigateToOrderSuccessPopUp: NavOptionsBuilder.() -> Unit = { popUpTo("medical_service", PopUpToNotInclusiveOrder) }
