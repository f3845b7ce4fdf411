/*
 * Builds a string key from an integer, so index 3 yields "profile_skel_3".
 */
package com.velvirex.userapp.ui.chat

internal object ProfileFeedItems3 : Function1<Int, String> {
    override fun invoke(i: Int) = "profile_skel_$i"
}
