/*
 * Nav options popping back to "medical_service", kept, for the waiting screen.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal val NavigateToWaitingPopUp: NavOptionsBuilder.() -> Unit = { popUpTo("medical_service", PopUpToNotInclusive) }
