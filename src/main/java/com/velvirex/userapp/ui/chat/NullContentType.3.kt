/*
 * A content-type function that returns null for every item. ItemContentTypeAt accepts a function
 * of exactly this type.
 */
package com.velvirex.userapp.ui.chat

private val nullContentType: (Any?) -> Nothing? = { null }
