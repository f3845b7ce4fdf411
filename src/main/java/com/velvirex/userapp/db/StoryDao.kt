/*
 * Room data access for the stories table: observe every row as LiveData, bulk insert with
 * conflicting rows replaced, and clear the whole table.
 */
package com.velvirex.userapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StoryDao {
    @Query("SELECT * FROM stories")
    fun getAllStories(): LiveData<List<StoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(stories: List<StoryEntity>)

    @Query("DELETE FROM stories")
    suspend fun deleteAll()
}
