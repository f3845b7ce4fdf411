/*
 * Sealed set of four feed entry kinds, so a when over them can be exhaustive.
 */
package com.velvirex.userapp.models

sealed class FeedListItem {
    data class Post(val post: SocialPost) : FeedListItem()
    data class Ad(val ad: SponsoredAd) : FeedListItem()
    data class PeopleYouMayKnow(val users: List<User>) : FeedListItem()
    data class Product(val product: ShopProduct) : FeedListItem()

}
