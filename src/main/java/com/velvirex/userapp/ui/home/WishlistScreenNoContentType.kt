/*
 * Content-type function that returns null for any item, so all items share one type.
 */
package com.velvirex.userapp.ui.home

object WishlistScreenNoContentType: (Any?) -> Nothing? { override fun invoke(item: Any?) = null }
