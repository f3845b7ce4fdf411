/*
 * Pop-up configuration that makes popUpTo remove the target destination itself as well.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object ResumeAfterAuthPopUp : (PopUpToBuilder) -> Unit {

    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
