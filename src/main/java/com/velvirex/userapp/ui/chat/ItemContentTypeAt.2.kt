/*
 * Maps a list index to the content type of that item.
 */
package com.velvirex.userapp.ui.chat

class ItemContentTypeAt(
    private val contentType: (KeeperItem) -> Int,
    private val items: List<KeeperItem>,
) : (Int) -> Any? { override fun invoke(i: Int) = contentType(items[i]) }
