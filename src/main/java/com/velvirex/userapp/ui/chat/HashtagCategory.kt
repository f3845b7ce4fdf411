/*
 * Defines four fixed hashtag groups, each pairing a display label with its tag list; every tag
 * keeps its leading hash sign.
 */
package com.velvirex.userapp.ui.chat

internal enum class HashtagCategory(val label: String, val tags: List<String>) {
    BRAND("Brand", listOf("#Brandly", "#BrandlyApp", "#BrandlySocial", "#BrandlyBD")),
    /**
     * The last tag is in Bengali script and uses an underscore between its words.
     */
    NICHE("Niche", listOf("#TechNews", "#AI", "#AppDevelopment", "#SocialMedia", "#ডিজিটাল_মার্কেটিং")),
    LOCATION("Location", listOf("#Dhaka", "#Bangladesh", "#BDContent", "#Chittagong")),
    TRENDING("Trending", listOf("#EidMubarak", "#PohelaBoishakh", "#CricketBD", "#WeekendVibes"))
}
