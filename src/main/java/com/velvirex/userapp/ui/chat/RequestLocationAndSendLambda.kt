/*
 * Adapts a nullable location callback into sending latitude and longitude to the admin, ignoring
 * null.
 */
package com.velvirex.userapp.ui.chat

import android.location.Location

internal class RequestLocationAndSendLambda(private val model: ChatViewModel) : (android.location.Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) model.sendLocationToAdmin(location.latitude, location.longitude)
    }
}
