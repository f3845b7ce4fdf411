/*
 * Singleton zero-argument callback whose invoke does nothing, so calling it never has an effect.
 */
package com.velvirex.userapp.ui.home

internal object NotificationScreenAction7 : kotlin.jvm.internal.Lambda<kotlin.Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
                override fun invoke() {}
            }
