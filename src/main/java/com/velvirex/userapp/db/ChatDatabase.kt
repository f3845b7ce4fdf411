/*
 * Declares the Room database over the seven entity tables listed below and hands out one DAO per
 * area, built once and shared through getInstance.
 */
package com.velvirex.userapp.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room Database for chat.
 * Stores chat messages locally for offline access.
 * Singleton pattern ensures only one DB instance.
 */

@Database(
    entities = [MessageEntity::class, ConversationEntity::class, UserEntity::class, NotificationEntity::class, StoryEntity::class, HishabShop::class, HishabEntry::class],
    version = 12,
    exportSchema = false
)
abstract class ChatDatabase : RoomDatabase() {

    abstract fun messageDao(): MessageDao
    abstract fun conversationDao(): ConversationDao
    abstract fun userDao(): UserDao
    abstract fun notificationDao(): NotificationDao
    abstract fun storyDao(): StoryDao
    abstract fun hishabDao(): HishabDao

    companion object {
        @Volatile
        private var INSTANCE: ChatDatabase? = null

        fun getInstance(context: Context): ChatDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // null check inside synchronized stops two racing first callers from building two
            // databases.
            return INSTANCE ?: synchronized(this) {
                // With fallbackToDestructiveMigration, a version change with no migration drops
                // and recreates the tables, losing locally stored chat data.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ChatDatabase::class.java,
                    "chat_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
