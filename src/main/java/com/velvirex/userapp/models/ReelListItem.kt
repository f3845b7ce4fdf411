/*
 * Reel feed entry: either a social post or a sponsored ad.
 */
package com.velvirex.userapp.models

sealed class ReelListItem {
    data class Reel(val post: SocialPost) : ReelListItem()
    data class Ad(val ad: SponsoredAd) : ReelListItem()
}
