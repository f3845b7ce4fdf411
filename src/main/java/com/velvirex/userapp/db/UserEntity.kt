/*
 * Maps users between rows of the Room "users" table and the User model. fromModel builds a row
 * from a User, and toModel rebuilds a User, filling in defaults for kycStatus and ranking. Both
 * directions recompute verified, so a kycStatus of VERIFIED in any letter case marks the user
 * verified even when the flag is false.
 */
package com.velvirex.userapp.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvirex.userapp.models.User

/**
 * userId is the primary key, stored in the column "id", so two rows cannot share an id.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey @ColumnInfo(name = "id") var userId: Int = 0,
    var fullName: String? = null,
    var firstName: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var profileImage: String? = null,
    var address: String? = null,
    var currentLocationAddress: String? = null,
    var verified: Boolean = false,
    var balance: Double = 0.0,
    var userType: String? = null,
    var kycStatus: String? = null,
    var ranking: String? = null,
    var totalOrders: Int = 0
){
    fun toModel(): User = User(userId).apply{
        this.fullName=this@UserEntity.fullName; this.firstName=this@UserEntity.firstName
        this.phone=this@UserEntity.phone; this.email=this@UserEntity.email;
        this.profileImage=this@UserEntity.profileImage; this.address=this@UserEntity.address
        this.currentLocationAddress=this@UserEntity.currentLocationAddress
        // prefer explicit flag OR derive from kycStatus if present
        this.kycStatus = this@UserEntity.kycStatus ?: "NOT_SUBMITTED"
        // This reads the kycStatus just set on the User, so a stored null becomes "NOT_SUBMITTED"
        // and cannot verify, while a false flag with "verified" gives true.
        this.verified  = (this@UserEntity.verified == true) || this.kycStatus.equals("VERIFIED", ignoreCase = true)

        this.balance = this@UserEntity.balance; this.userType=this@UserEntity.userType
        this.ranking = this@UserEntity.ranking ?: "Starter"
        this.totalOrders = this@UserEntity.totalOrders
    }
    companion object {
        /**
         * kycStatus and ranking are stored as given, nulls included, so their defaults apply only
         * on read; a null balance is saved as 0.0.
         */
        fun fromModel(user: User) = UserEntity(
            userId = user.userId, fullName= user.fullName, firstName = user.firstName,
            phone = user.phone, email = user.email, profileImage=user.profileImage, address= user.address,
            currentLocationAddress = user.currentLocationAddress,
            verified = (user.verified == true) || user.kycStatus.equals("VERIFIED", ignoreCase = true),
            balance = user.balance ?: 0.0, userType=user.userType,
            kycStatus = user.kycStatus,
            ranking = user.ranking,
            totalOrders = user.totalOrders
        )
    }
}
