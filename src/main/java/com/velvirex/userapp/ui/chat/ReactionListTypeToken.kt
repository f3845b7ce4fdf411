/*
 * Holds the generic type List<MessageReaction> for Gson deserialization.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.MessageReaction
import com.google.gson.reflect.TypeToken

class ReactionListTypeToken : TypeToken<List<MessageReaction>>()
