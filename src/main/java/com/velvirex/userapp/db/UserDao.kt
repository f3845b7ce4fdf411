/*
 * Room data access for the users table: callers store, observe by id, and clear user rows.
 */
package com.velvirex.userapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao {
    /**
     * A row with a conflicting key is replaced instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: UserEntity)

    @Query("SELECT * FROM users WHERE id = :id")
    fun getUserById(id: Int): LiveData<UserEntity?>

    /**
     * Removes every user row, since the query has no WHERE clause.
     */
    @Query("DELETE FROM users")
    suspend fun delete()
}
