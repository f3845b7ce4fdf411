// Stand-in social server: posts, comments, reactions, saves, hides, shares and follows kept in memory; the feed,
// counts, profile stats and friend lists are computed from them and from the friend-request notifications.
// ads/serve serves the sponsored ads this server owns; users post stories, which are viewed and liked.
package com.velvirex.stub

import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class SocialStore {
    val posts = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val comments = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val nextId = AtomicLong(1)
    /** postId -> userId -> reaction. */
    val reactions = ConcurrentHashMap<String, MutableMap<Int, String>>()
    /** "follower:followed". */
    val follows: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val saves: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val hides: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val shares = CopyOnWriteArrayList<Map<String, Any?>>()
    val adEvents = CopyOnWriteArrayList<Map<String, Any?>>()
    val watches = CopyOnWriteArrayList<Map<String, Any?>>()
    /** pollId -> userId -> the option voted for. */
    val pollVotes = ConcurrentHashMap<String, MutableMap<Int, String>>()
    /** The ads this server sells (models.SponsoredAdDto). */
    val ads = CopyOnWriteArrayList<Map<String, Any?>>(listOf(
        mapOf("id" to "ad_1", "title" to "Velvirex Mart", "advertiserName" to "Velvirex Mart", "creativeType" to "IMAGE",
            "headline" to "Fresh groceries in 30 minutes", "body" to "Order today, pay with your wallet.",
            "ctaLabel" to "Shop now", "ctaType" to "URL", "ctaPayload" to "https://velvirex.example/mart",
            "placements" to listOf("FEED", "STORY", "REELS"), "frequency" to mapOf("feedEveryN" to 4, "reelsEveryN" to 3, "maxPerDay" to 5)),
    ))

    fun addPost(userId: Int, text: String, mediaUrls: List<String> = emptyList(), isVideo: Boolean = false): MutableMap<String, Any?> {
        val post = java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>(
            "id" to nextId.getAndIncrement().toString(), "userId" to userId, "text" to text, "mediaUrls" to mediaUrls,
            "isVideo" to isVideo, "privacy" to "public", "shares" to 0, "createdAt" to isoTime(),
        ))
        posts.add(post)
        return post
    }
}

val SOCIAL = SocialStore()

fun registerSocial(server: StandInServer, state: State) {
    fun postJson(p: Map<String, Any?>, viewer: Int?): Map<String, Any?> {
        val id = p["id"] as String
        val author = state.user(p["userId"].asInt())
        val reacts = SOCIAL.reactions[id].orEmpty()
        return LinkedHashMap(p) + mapOf(
            "authorName" to author?.fullName, "authorAvatarUrl" to author?.profileImage,
            "likes" to reacts.size, "reactionCounts" to reacts.values.groupingBy { it }.eachCount(),
            "myReaction" to viewer?.let { reacts[it] }, "likedByMe" to (viewer != null && reacts.containsKey(viewer)),
            "comments" to SOCIAL.comments.count { it["postId"] == id },
            "savedByMe" to (viewer != null && "$viewer:$id" in SOCIAL.saves),
            "poll" to pollJson(p["poll"], viewer),
        )
    }
    fun post(r: Req) = SOCIAL.posts.firstOrNull { it["id"] == r.group(1) }
    fun listFor(viewer: Int?, posts: List<Map<String, Any?>>, limit: Int) =
        posts.filter { viewer == null || "$viewer:${it["id"]}" !in SOCIAL.hides }
            .sortedByDescending { (it["id"] as String).toLong() }.take(limit).map { postJson(it, viewer) }

    server.get("posts/feed") { r ->
        val me = r.q("userId")?.toIntOrNull()
        val followed = SOCIAL.follows.filter { it.startsWith("$me:") }.map { it.substringAfter(':').toInt() }.toSet()
        // Posts of the people followed come first, then everyone else's, newest first in each group.
        val limit = r.q("limit")?.toIntOrNull() ?: 20
        val all = listFor(me, SOCIAL.posts, Int.MAX_VALUE)
        ok(all.sortedByDescending { (it["userId"].asInt() in followed || it["userId"].asInt() == me) }.take(limit))
    }
    server.get("posts/user/([0-9]+)") { r ->
        val uid = r.group(1).toInt()
        ok(listFor(null, SOCIAL.posts.filter { it["userId"].asInt() == uid }, r.q("limit")?.toIntOrNull() ?: 20))
    }
    server.post("posts") { r ->
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        @Suppress("UNCHECKED_CAST")
        val p = SOCIAL.addPost(uid, r.body["text"].asText() ?: "", (r.body["mediaUrls"] as? List<String>).orEmpty(), r.body["isVideo"] == true)
        listOf("privacy", "hashtags", "mentions").forEach { k -> r.body[k]?.let { p[k] = mentionIds(it) } }
        // a poll written in the app gets its id and its options' ids here
        (r.body["poll"] as? Map<*, *>)?.let { p["poll"] = pollWithIds("poll_${p["id"]}", it) }
        ok(postJson(p, uid), "Post created")
    }
    server.post("posts/([0-9]+)/like") { r ->
        val p = post(r) ?: return@post fail("Post not found")
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        SOCIAL.reactions.getOrPut(p["id"] as String) { ConcurrentHashMap() }[uid] = r.body["reaction"].asText() ?: "star"
        ok(postJson(p, uid))
    }
    server.delete("posts/([0-9]+)/like") { r ->
        val p = post(r) ?: return@delete fail("Post not found")
        val uid = r.q("userId")?.toIntOrNull() ?: return@delete fail("userId is required")
        SOCIAL.reactions[p["id"] as String]?.remove(uid)
        ok(postJson(p, uid))
    }
    server.get("posts/([0-9]+)/reactions") { r ->
        val p = post(r) ?: return@get fail("Post not found")
        ok(SOCIAL.reactions[p["id"] as String].orEmpty().map { (uid, reaction) ->
            mapOf("userId" to uid, "authorName" to state.user(uid)?.fullName, "reaction" to reaction)
        })
    }
    server.get("posts/([0-9]+)/comments") { r ->
        val p = post(r) ?: return@get fail("Post not found")
        ok(SOCIAL.comments.filter { it["postId"] == p["id"] }.map { LinkedHashMap(it) })
    }
    server.post("posts/([0-9]+)/comments") { r ->
        val p = post(r) ?: return@post fail("Post not found")
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        val text = r.body["text"].asText() ?: return@post fail("Comment is empty")
        val c = linkedMapOf<String, Any?>(
            "id" to SOCIAL.nextId.getAndIncrement().toString(), "postId" to p["id"], "userId" to uid,
            "authorName" to state.user(uid)?.fullName, "authorAvatarUrl" to state.user(uid)?.profileImage,
            "text" to text, "parentId" to r.body["parentId"], "createdAt" to isoTime(),
        )
        SOCIAL.comments.add(c)
        ok(c)
    }
    server.post("posts/([0-9]+)/share") { r ->
        val p = post(r) ?: return@post fail("Post not found")
        SOCIAL.shares.add(mapOf("postId" to p["id"], "userId" to r.body["userId"].asInt(), "sharedAt" to isoTime()))
        p["shares"] = SOCIAL.shares.count { it["postId"] == p["id"] }
        ok()
    }
    server.post("posts/([0-9]+)/save") { r ->
        val p = post(r) ?: return@post fail("Post not found")
        SOCIAL.saves.add("${r.body["userId"].asInt()}:${p["id"]}")
        ok()
    }
    server.delete("posts/([0-9]+)/save") { r ->
        SOCIAL.saves.remove("${r.q("userId")}:${r.group(1)}")
        ok()
    }
    server.post("posts/([0-9]+)/hide") { r ->
        val p = post(r) ?: return@post fail("Post not found")
        SOCIAL.hides.add("${r.body["userId"].asInt()}:${p["id"]}")
        ok()
    }
    server.post("tickets") { r ->
        val b = r.body
        val ticket = LinkedHashMap(b) + mapOf("ticket_number" to "T" + (100000 + state.tickets.size + 1), "status" to "open",
            "created_at" to isoTime())
        state.tickets.add(ticket)
        ok(null, "Ticket created")
    }

    // ---- follows and profile
    server.post("users/([0-9]+)/follow") { r ->
        val target = r.group(1).toInt()
        val follower = r.body["followerId"].asInt() ?: return@post fail("followerId is required")
        if (state.user(target) == null) return@post fail("User not found")
        SOCIAL.follows.add("$follower:$target")
        ok()
    }
    server.delete("users/([0-9]+)/follow") { r ->
        SOCIAL.follows.remove("${r.q("followerId")}:${r.group(1)}")
        ok()
    }
    fun followers(uid: Int) = SOCIAL.follows.filter { it.endsWith(":$uid") }.mapNotNull { state.user(it.substringBefore(':').toInt()) }
    fun following(uid: Int) = SOCIAL.follows.filter { it.startsWith("$uid:") }.mapNotNull { state.user(it.substringAfter(':').toInt()) }
    server.get("users/([0-9]+)/followers") { r -> ok(followers(r.group(1).toInt()).map { it.toJson() }) }
    server.get("users/([0-9]+)/following") { r -> ok(following(r.group(1).toInt()).map { it.toJson() }) }
    server.get("users/([0-9]+)/social-stats") { r ->
        val uid = r.group(1).toInt()
        ok(mapOf("followers" to followers(uid).size, "following" to following(uid).size,
            "posts" to SOCIAL.posts.count { it["userId"].asInt() == uid },
            "replies" to SOCIAL.comments.count { it["userId"] == uid }))
    }

    // ---- friend requests: a request is the receiver's friend_request notification (related_id = the sender),
    // which invitations/respond marks accepted or denied; friends and the request lists are computed from them.
    fun requests() = state.notifications.filter { it["notification_type"] == "friend_request" }
    fun pending() = requests().filter { it["status"] == null }
    fun friendsOf(uid: Int) = requests().filter { it["status"] == "accepted" }
        .mapNotNull { if (it["user_id"] == uid) it["related_id"] as Int else if (it["related_id"] == uid) it["user_id"] as Int else null }.distinct()
    fun usersAs(ids: List<Int>, status: String) = ids.distinct().mapNotNull { state.user(it) }.map { it.toJson() + ("friendStatus" to status) }
    server.post("invitations") { r ->
        val sender = state.user(r.body["senderId"].asInt()) ?: return@post fail("User not found")
        val receiver = state.user(r.body["receiverId"].asInt()) ?: return@post fail("User not found")
        if (receiver.id in friendsOf(sender.id)) return@post ok(null, "Already friends (accepted)")
        val id = pending().firstOrNull { it["user_id"] == receiver.id && it["related_id"] == sender.id }?.get("id")
            ?: state.notify(receiver.id, "friend_request", "Friend request", "${sender.fullName} sent you a friend request",
                sender.id, """{"route":"social_requests"}""")
        ok(mapOf("id" to id, "senderId" to sender.id, "receiverId" to receiver.id, "status" to "pending"), "Request sent")
    }
    server.get("contacts/user/([0-9]+)") { r ->
        val uid = r.group(1).toInt()
        if (r.q("type") == "requests") ok(usersAs(pending().filter { it["user_id"] == uid }.map { it["related_id"] as Int }, "pending_received"))
        else ok(usersAs(friendsOf(uid), "accepted"))
    }
    server.get("invitations/sent/([0-9]+)") { r ->
        ok(usersAs(pending().filter { it["related_id"] == r.group(1).toInt() }.map { it["user_id"] as Int }, "pending_sent"))
    }
    server.get("invitations/user/([0-9]+)") { r ->
        val uid = r.group(1).toInt()
        ok(pending().filter { it["user_id"] == uid }.map { n ->
            val sender = state.user(n["related_id"] as Int)
            mapOf("id" to n["id"], "senderId" to sender?.id, "receiverId" to uid, "status" to "pending", "timestamp" to n["created_at"],
                "senderName" to sender?.fullName, "senderImage" to sender?.profileImage)
        })
    }

    // ---- sponsored ads and recommendations
    server.get("ads/serve") { r ->
        val placement = r.q("placement") ?: "FEED"
        val limit = r.q("limit")?.toIntOrNull() ?: 5
        @Suppress("UNCHECKED_CAST")
        ok(mapOf("ads" to SOCIAL.ads.filter { placement in (it["placements"] as List<String>) }.take(limit),
            "everyN" to 4, "placement" to placement))
    }
    server.post("ads/events") { r ->
        SOCIAL.adEvents.add(LinkedHashMap(r.body))
        ok(mapOf("recorded" to true))
    }
    server.get("recs/products") { r ->
        val limit = r.q("limit")?.toIntOrNull() ?: 4
        ok(state.shopProducts.take(limit).map { synchronized(it) { LinkedHashMap(it) } })
    }

    // ---- a post's author edits or deletes it (the tags are read again from the new text)
    server.put("posts/([0-9]+)") { r ->
        val p = post(r) ?: return@put fail("Post not found")
        val uid = r.body["userId"].asInt()
        if (uid != p["userId"].asInt()) return@put fail("Only the author can edit this post")
        val text = r.body["text"].asText() ?: ""
        p["text"] = text
        p["hashtags"] = Regex("#(\\S+)").findAll(text).map { it.groupValues[1] }.distinct().toList()
        r.body["privacy"]?.let { p["privacy"] = it }
        if (r.body.containsKey("mediaUrls")) p["mediaUrls"] = r.body["mediaUrls"]
        ok(postJson(p, uid), "Post updated")
    }
    server.delete("posts/([0-9]+)") { r ->
        val p = post(r) ?: return@delete fail("Post not found")
        if (r.q("userId")?.toIntOrNull() != p["userId"].asInt()) return@delete fail("Only the author can delete this post")
        SOCIAL.posts.remove(p)
        SOCIAL.comments.removeIf { it["postId"] == p["id"] }
        SOCIAL.reactions.remove(p["id"])
        ok(null, "Post deleted")
    }
    // as a product's boost (ShopRoutes): an author with enough followers pays it from the wallet
    server.post("posts/([0-9]+)/boost") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("Please log in again")
        val p = post(r)?.takeIf { it["userId"].asInt() == user.id } ?: return@post fail("Post not found")
        if (SOCIAL.follows.count { it.endsWith(":${user.id}") } < MIN_BOOST_FOLLOWERS) return@post fail("At least $MIN_BOOST_FOLLOWERS followers are needed")
        synchronized(state) {
            if (user.balance < BOOST_COST) return@post fail("Top up your wallet to promote")
            user.balance -= BOOST_COST
        }
        state.record(user.id, "payment", "Post boost", p["text"].toString().take(40), -BOOST_COST, null)
        p["boostedUntil"] = isoTime(Instant.now().plusSeconds(24 * 3600))
        ok(mapOf("postId" to p["id"], "boostedUntil" to p["boostedUntil"]), "Post promoted for 24 hours")
    }

    // ---- the posts that carry a tag (any case), newest first
    server.get("hashtags/([^/]+)/posts") { r ->
        val tag = java.net.URLDecoder.decode(r.group(1), "UTF-8").removePrefix("#")
        ok(listFor(null, SOCIAL.posts.filter { p -> (p["hashtags"] as? List<*>).orEmpty().any { it.toString().equals(tag, true) } },
            r.q("limit")?.toIntOrNull() ?: 20))
    }

    // ---- stories: a user's story joins the promotional stories for a day; views and likes are counted per user.
    server.post("promotional-stories") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("User not found")
        val imageUrl = r.body["imageUrl"].asText() ?: return@post fail("imageUrl is required")
        val id = (state.promotions.mapNotNull { (it["id"] as? Number)?.toLong() }.maxOrNull() ?: 0L) + 1
        val now = Instant.now()
        state.promotions.add(linkedMapOf("id" to id, "title" to (r.body["title"].asText() ?: ""), "imageUrl" to imageUrl,
            "actionUrl" to "", "serviceType" to (r.body["serviceType"].asText() ?: "user_post"), "userId" to user.id,
            "userName" to user.fullName, "userAvatar" to user.profileImage, "authorType" to "user", "createdAt" to isoTime(now),
            "expiresAt" to isoTime(now.plusSeconds(86_400)), "items" to r.body["items"], "poll" to r.body["poll"]))
        ok(null, "Story posted")
    }
    fun storyCounts(id: String, viewer: Int) = mapOf("viewCount" to state.storyViews.count { it.startsWith("$id:") },
        "likeCount" to state.storyLikes.count { it.startsWith("$id:") }, "likedByMe" to ("$id:$viewer" in state.storyLikes))
    fun story(r: Req) = state.promotions.firstOrNull { (it["id"] as? Number)?.toLong() == r.group(1).toLong() }
    server.post("promotional-stories/([0-9]+)/view") { r ->
        story(r) ?: return@post fail("Story not found")
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        state.storyViews.add("${r.group(1)}:$uid")
        ok(storyCounts(r.group(1), uid))
    }
    server.post("promotional-stories/([0-9]+)/like") { r ->
        story(r) ?: return@post fail("Story not found")
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        state.storyLikes.add("${r.group(1)}:$uid")
        ok(storyCounts(r.group(1), uid))
    }
    server.delete("promotional-stories/([0-9]+)/like") { r ->
        story(r) ?: return@delete fail("Story not found")
        val uid = r.q("userId")?.toIntOrNull() ?: return@delete fail("userId is required")
        state.storyLikes.remove("${r.group(1)}:$uid")
        ok(storyCounts(r.group(1), uid))
    }

    // ---- story highlights: named sets of a user's story photos.
    server.get("users/([0-9]+)/highlights") { r -> ok(state.highlights.filter { it["userId"] == r.group(1).toInt() }.map { LinkedHashMap(it) }) }
    server.post("users/([0-9]+)/highlights") { r ->
        val uid = state.user(r.group(1).toInt())?.id ?: return@post fail("User not found")
        @Suppress("UNCHECKED_CAST")
        val media = (r.body["mediaUrls"] as? List<String>).orEmpty()
        val h = java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>("id" to java.util.UUID.randomUUID().toString().take(8),
            "userId" to uid, "title" to (r.body["title"].asText() ?: "Highlight"),
            "coverUrl" to (r.body["coverUrl"].asText() ?: media.firstOrNull()), "mediaUrls" to media))
        state.highlights.add(h)
        ok(LinkedHashMap(h), "Highlight created")
    }
    fun highlight(r: Req) = state.highlights.firstOrNull { it["userId"] == r.group(1).toInt() && it["id"] == r.group(2) }
    server.put("users/([0-9]+)/highlights/([^/]+)") { r ->
        val h = highlight(r) ?: return@put fail("Highlight not found")
        r.body["title"].asText()?.let { h["title"] = it }
        if (r.body.containsKey("coverUrl")) h["coverUrl"] = r.body["coverUrl"]
        (r.body["mediaUrls"] as? List<*>)?.let { h["mediaUrls"] = it }
        r.body["addMediaUrl"].asText()?.let { url ->
            h["mediaUrls"] = ((h["mediaUrls"] as List<*>) + url).distinct()
            if (h["coverUrl"] == null) h["coverUrl"] = url
        }
        ok(LinkedHashMap(h))
    }
    server.delete("users/([0-9]+)/highlights/([^/]+)") { r ->
        state.highlights.remove(highlight(r) ?: return@delete fail("Highlight not found"))
        ok()
    }

    // ---- reels: the video posts, newest first; a reel's related ones are its author's other reels; watches are kept
    fun reels(viewer: Int?) = listFor(viewer, SOCIAL.posts.filter { it["isVideo"] == true }, Int.MAX_VALUE)
    server.get("reels/feed") { r -> ok(reels(r.q("userId")?.toIntOrNull()).take(r.q("limit")?.toIntOrNull() ?: 20)) }
    server.get("reels/related") { r ->
        val seed = SOCIAL.posts.firstOrNull { it["id"] == r.q("postId") } ?: return@get fail("Post not found")
        ok(reels(r.q("userId")?.toIntOrNull()).filter { it["id"] != seed["id"] && it["userId"] == seed["userId"] }
            .take(r.q("limit")?.toIntOrNull() ?: 12))
    }
    server.post("activity/watch") { r ->
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        if (SOCIAL.posts.none { it["id"] == r.body["postId"].asText() }) return@post fail("Post not found")
        SOCIAL.watches.add(LinkedHashMap(r.body) + ("userId" to uid))
        ok(mapOf("recorded" to true))
    }

    // ---- my profile's privacy switches; a post's or a story's poll takes one vote a user
    server.patch("users/([0-9]+)/privacy") { r ->
        val user = state.user(r.group(1).toInt()) ?: return@patch fail("User not found")
        (r.body["profileLocked"] as? Boolean)?.let { user.profileLocked = it }
        (r.body["phonePublic"] as? Boolean)?.let { user.phonePublic = it }
        (r.body["emailPublic"] as? Boolean)?.let { user.emailPublic = it }
        ok(mapOf("profileLocked" to user.profileLocked, "phonePublic" to user.phonePublic, "emailPublic" to user.emailPublic), "Privacy updated")
    }
    server.post("polls/([^/]+)/vote") { r ->
        val poll = (SOCIAL.posts.mapNotNull { it["poll"] as? Map<*, *> } + state.promotions.mapNotNull { storyPoll(it) })
            .firstOrNull { it["id"].toString() == r.group(1) } ?: return@post fail("Poll not found")
        val uid = r.body["userId"].asInt() ?: return@post fail("userId is required")
        val option = r.body["optionId"].asText()?.takeIf { o -> (poll["options"] as List<*>).any { (it as Map<*, *>)["id"].toString() == o } }
            ?: return@post fail("Option not found")
        SOCIAL.pollVotes.getOrPut(r.group(1)) { ConcurrentHashMap() }.putIfAbsent(uid, option)
        ok(pollJson(poll, uid))
    }
    // ---- who shared a post: each user once, with their latest share
    server.get("posts/([0-9]+)/shares") { r ->
        val p = post(r) ?: return@get fail("Post not found")
        ok(SOCIAL.shares.filter { it["postId"] == p["id"] }.reversed().distinctBy { it["userId"] }.map { s ->
            val u = state.user(s["userId"].asInt())
            mapOf("userId" to s["userId"], "authorName" to u?.fullName, "authorAvatarUrl" to u?.profileImage, "sharedAt" to s["sharedAt"])
        })
    }
}

/** A poll with each option's votes, the total and the viewer's vote, counted from the votes kept. */
private fun pollJson(poll: Any?, viewer: Int?): Map<String, Any?>? = (poll as? Map<*, *>)?.let { p ->
    val votes = SOCIAL.pollVotes[p["id"].toString()].orEmpty()
    p.entries.associate { (k, v) -> k.toString() to v } + mapOf(
        "options" to (p["options"] as List<*>).map { o -> (o as Map<*, *>).entries.associate { (k, v) -> k.toString() to v } + ("voteCount" to votes.values.count { it == o["id"].toString() }) },
        "totalVotes" to votes.size, "userVoteOptionId" to viewer?.let { votes[it] })
}

/** Mentions as sent, with their user ids as whole numbers; other values unchanged. */
private fun mentionIds(v: Any?): Any? = (v as? List<*>)?.map { m ->
    (m as? Map<*, *>)?.entries?.associate { (k, x) -> k to if (k == "userId") x.asInt() else x } ?: m
} ?: v

/** A poll as written (a question and options with their text), given its id and its options' ids "opt_<index>". */
private fun pollWithIds(id: String, poll: Map<*, *>) = mapOf("id" to id, "question" to poll["question"],
    "options" to (poll["options"] as? List<*>).orEmpty().mapIndexed { i, o -> mapOf("id" to "opt_$i", "text" to (o as? Map<*, *>)?.get("text")) })

/** A story's poll (as posted), its id "story_<story id>". */
private fun storyPoll(story: Map<String, Any?>) = (story["poll"] as? Map<*, *>)?.let { pollWithIds("story_${story["id"]}", it) }

/** A story as kept, its poll given ids, each option's votes, the total and the viewer's vote. */
fun storyWithPoll(story: Map<String, Any?>, viewer: Int?): Map<String, Any?> =
    storyPoll(story)?.let { LinkedHashMap(story) + ("poll" to pollJson(it, viewer)) } ?: story
