/*
 * Holds a banner's display text, discount label and image resource, linking to one category and
 * one service by id.
 */
package com.velvirex.userapp.ui.cleaner

data class CleanerBanner(
    val id: String,
    val title: String,
    val subtitle: String,
    val discountLabel: String,
    val categoryId: String,
    val serviceId: String,
    val imageRes: Int,
)
