/*
 * Declares the Retrofit contract for the app's backend: each method binds one HTTP verb and
 * relative path to a typed Call, and Retrofit builds the implementation at runtime from these
 * annotations. Nothing is sent until a caller executes or enqueues the returned Call, and a Call
 * instance runs only once, so a retry needs clone(). Most responses decode into the shared
 * ApiResponse envelope around a model, a list or a loose map, while a few return their model
 * directly or a raw ResponseBody. Path and query values come from method parameters, and untyped
 * bodies travel as Map<String, Any?> serialized by the converter the Retrofit instance installs.
 */
package com.velvirex.userapp.api

import com.velvirex.userapp.models.AdminStatusResponse
import com.velvirex.userapp.models.AdsServeDto
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.models.AppSettings
import com.velvirex.userapp.models.AppVersionInfo
import com.velvirex.userapp.models.BalanceResponse
import com.velvirex.userapp.models.BookingConfig
import com.velvirex.userapp.models.BookingProperty
import com.velvirex.userapp.models.BookingReservation
import com.velvirex.userapp.models.BookingRoomsResponse
import com.velvirex.userapp.models.BookingSearchResponse
import com.velvirex.userapp.models.CashEligibilityRequest
import com.velvirex.userapp.models.CashEligibilityResponse
import com.velvirex.userapp.models.CatalogSoundDto
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.models.CheckoutQuote
import com.velvirex.userapp.models.CheckoutQuoteRequest
import com.velvirex.userapp.models.CleanerConfig
import com.velvirex.userapp.models.CodValidationRequest
import com.velvirex.userapp.models.CodValidationResponse
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.CreateOrderRequest
import com.velvirex.userapp.models.FCMTokenRequest
import com.velvirex.userapp.models.HishabSyncRequest
import com.velvirex.userapp.models.Invitation
import com.velvirex.userapp.models.KycExtractedData
import com.velvirex.userapp.models.KycVerificationResponse
import com.velvirex.userapp.models.LaundryConfig
import com.velvirex.userapp.models.LegalPage
import com.velvirex.userapp.models.LinkPreview
import com.velvirex.userapp.models.LoanOffer
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResponse
import com.velvirex.userapp.models.LocationUpdateRequest
import com.velvirex.userapp.models.LoginRequest
import com.velvirex.userapp.models.MarkReadRequest
import com.velvirex.userapp.models.MedicalAppointment
import com.velvirex.userapp.models.MedicalConfig
import com.velvirex.userapp.models.MedicalDoctor
import com.velvirex.userapp.models.MedicalSlotsResponse
import com.velvirex.userapp.models.MessageReaction
import com.velvirex.userapp.models.MonetizationStatus
import com.velvirex.userapp.models.Notification
import com.velvirex.userapp.models.OAuthLoginRequest
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.OrderStop
import com.velvirex.userapp.models.OtpVerifyRequest
import com.velvirex.userapp.models.PaymentRequest
import com.velvirex.userapp.models.PaymentResponse
import com.velvirex.userapp.models.PinResetRequest
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.RechargeRequest
import com.velvirex.userapp.models.RechargeResult
import com.velvirex.userapp.models.ReverseGeocodeResult
import com.velvirex.userapp.models.RiderLocation
import com.velvirex.userapp.models.SavedLocationsResponse
import com.velvirex.userapp.models.Service
import com.velvirex.userapp.models.ShopCategory
import com.velvirex.userapp.models.ShopConfig
import com.velvirex.userapp.models.ShopOrderTimeline
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.ShopStore
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.models.SmartLinkEntry
import com.velvirex.userapp.models.SocialCommentDto
import com.velvirex.userapp.models.SocialEngagementUserDto
import com.velvirex.userapp.models.SocialPollDto
import com.velvirex.userapp.models.SocialPostDto
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.StatementResponse
import com.velvirex.userapp.models.StoryHighlightDto
import com.velvirex.userapp.models.StorySocialCounts
import com.velvirex.userapp.models.TimelineEvent
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.models.TransferRequest
import com.velvirex.userapp.models.TravelPopularRoute
import com.velvirex.userapp.models.TravelStation
import com.velvirex.userapp.models.TravelTrip
import com.velvirex.userapp.models.TrendingHashtagDto
import com.velvirex.userapp.models.TypingStatus
import com.velvirex.userapp.models.TypingStatusResponse
import com.velvirex.userapp.models.UnreadCountResponse
import com.velvirex.userapp.models.UpdateProfileRequest
import com.velvirex.userapp.models.User
import com.velvirex.userapp.models.VehicleCalculationRequest
import com.velvirex.userapp.models.VehicleCalculationResponse
import com.velvirex.userapp.models.VirtualCard
import com.velvirex.userapp.models.WaterConfig
import com.velvirex.userapp.ui.branding.BrandOrder
import com.velvirex.userapp.ui.branding.BrandPack
import com.velvirex.userapp.ui.oldbook.OldBookCatalog
import com.velvirex.userapp.ui.oldbook.OldBookNote

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    // Auth / users
    @POST("users/login")        fun login(@Body request: LoginRequest):   Call<ApiResponse<User>>
    /**
     * Signup resolves to the same ApiResponse<User> shape as login, so the code handling a
     * signed-in user can take either result.
     */
    @POST("users/signup")       fun signup(@Body request: SignupRequest): Call<ApiResponse<User>>
    @POST("users/otp/send")     fun sendOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Any>>
    /**
     * The data payload is typed Any, so the converter yields whatever generic structure it uses
     * for untyped JSON and callers must check its shape at runtime.
     */
    @POST("users/otp/verify")   fun verifyOtp(@Body request: OtpVerifyRequest): Call<ApiResponse<Any>>
    /**
     * Unlike setPin and changePin below, the reset call does not resolve to a User.
     */
    @POST("users/pin/reset")    fun resetPin(@Body request: PinResetRequest): Call<ApiResponse<Any>>
    /**
     * Resolves to the updated User, so callers can refresh their copy of the user from the
     * response.
     */
    @POST("users/pin/set")      fun setPin(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<User>>
    @POST("users/pin/change")   fun changePin(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<User>>
    /**
     * The result is a free-form map, so any field the caller reads is looked up by string key and
     * cast by hand.
     */
    @POST("users/pin/verify")   fun verifyPin(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * PUT sends the whole UpdateProfileRequest as the JSON body; whichever fields it carries are
     * what the request submits.
     */
    @PUT("users/profile")       fun updateProfile(@Body request: UpdateProfileRequest): Call<ApiResponse<User>>
    /**
     * Unit as the data type means no payload comes back; callers act on the envelope and HTTP
     * status alone.
     */
    @POST("users/profile/fix-submitted") fun notifyProfileFix(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    /**
     * Uses POST with a body rather than DELETE, so any confirmation fields the caller puts in the
     * map travel in the request body.
     */
    @POST("users/account/delete") fun deleteAccount(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    @POST("users/oauth")        fun oauthLogin(@Body request: OAuthLoginRequest): Call<ApiResponse<User>>
    /**
     * Takes no parameters, so the request carries nothing beyond what shared client configuration
     * adds.
     */
    @GET("users/oauth/status")  fun oauthStatus(): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Resolves to a full User rather than a bare acknowledgement.
     */
    @POST("users/phone/bind")   fun bindPhone(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<User>>
    /**
     * userId is an Int placed as a path segment, e.g. 42 yields users/42/identity.
     */
    @GET("users/{userId}/identity") fun getIdentity(@Path("userId") userId: Int): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Both this call and confirmLink target users/identity/link; send-otp returns a loose map
     * while confirm returns a full User.
     */
    @POST("users/identity/link/send-otp") fun sendLinkOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    @POST("users/identity/link/confirm")  fun confirmLink(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<User>>
    /**
     * The request and the reply are both free-form maps, so the set of reported fields is decided
     * entirely by the caller.
     */
    @POST("users/device/report") fun reportDeviceSecurity(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Legal policies
    @GET("legal/{slug}")        fun getLegalPage(@Path("slug") slug: String, @Query("lang") lang: String): Call<ApiResponse<LegalPage>>

    // Order & service
    @POST("orders")             fun createOrder(@Body request: CreateOrderRequest): Call<ApiResponse<Order>>
    /**
     * Users are addressed by Int ids while orders below use String ids; mixing them up fails at
     * compile time, not on the server.
     */
    @GET("orders/user/{userId}")fun getUserOrders(@Path("userId") userId: Int): Call<ApiResponse<List<Order>>>
    /**
     * orderId is a String path segment, URL-encoded by Retrofit before it is placed into
     * orders/{orderId}.
     */
    @GET("orders/{orderId}")         fun getOrderById(@Path("orderId") orderId: String): Call<ApiResponse<Order>>
    /**
     * Same path prefix and result type as getOrderById, but with a trailing track segment.
     */
    @GET("orders/{orderId}/track")   fun trackOrder(@Path("orderId") orderId: String): Call<ApiResponse<Order>>
    /**
     * timestamp goes out as the decimal text of the Long, e.g. 12345 yields
     * orders/{orderId}/updates?timestamp=12345.
     */
    @GET("orders/{orderId}/updates") fun getOrderUpdates(@Path("orderId") orderId: String, @Query("timestamp") timestamp: Long): Call<ApiResponse<Order>>
    @POST("orders/{orderId}/complete") fun completeOrderAndReleasePayment(@Path("orderId") orderId: String): Call<ApiResponse<Unit>>
    /**
     * Like the other per-order actions here, only the path identifies the order and the data type
     * is Unit.
     */
    @POST("orders/{orderId}/merchant/accept") fun merchantAcceptOrder(@Path("orderId") orderId: String): Call<ApiResponse<Unit>>
    /**
     * Empty-body POST; the ready state is addressed only by path.
     */
    @POST("orders/{orderId}/merchant/ready")  fun merchantMarkAsReady(@Path("orderId") orderId: String): Call<ApiResponse<Unit>>
    /**
     * riderId rides in the query string rather than the body, e.g. riderId=7 is appended to the
     * accept path.
     */
    @POST("orders/{orderId}/rider/accept")    fun riderAcceptOrder(@Path("orderId") orderId: String, @Query("riderId") riderId: Int): Call<ApiResponse<Unit>>
    /**
     * Empty-body POST keyed by the order id only.
     */
    @POST("orders/{orderId}/rider/received")  fun riderReceivedFromMerchant(@Path("orderId") orderId: String): Call<ApiResponse<Unit>>
    /**
     * Session creation takes and returns loose maps, so both sides' field names are plain strings
     * the caller must keep in line with the server.
     */
    @POST("orders/pay/session")      fun createOrderPaySession(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Laundry
    @GET("laundry/config")
    fun getLaundryConfig(): Call<ApiResponse<LaundryConfig>>

    /**
     * Returns the general Order model even though the path sits under laundry.
     */
    @GET("laundry/orders/{orderId}")
    fun getLaundryOrderDetail(@Path("orderId") orderId: String): Call<ApiResponse<Order>>

    /**
     * Lives under the general orders path and returns a list of TimelineEvent entries for one
     * order id.
     */
    @GET("orders/{orderId}/timeline")
    fun getOrderTimeline(@Path("orderId") orderId: String): Call<ApiResponse<List<TimelineEvent>>>

    /**
     * No arguments; the full list arrives in one response with no paging parameters.
     */
    @GET("services")            fun getServices(): Call<ApiResponse<List<Service>>>

    // Draft & items
    @POST("drafts/{draftId}/stops") fun addStop(@Path("draftId") draftId: String, @Body stop: OrderStop): Call<ApiResponse<OrderStop>>
    /**
     * PUT sends the whole OrderStop as the body and returns the stop as the server stores it.
     */
    @PUT("stops/{stopId}")          fun updateStop(@Path("stopId") stopId: String, @Body stop: OrderStop): Call<ApiResponse<OrderStop>>
    /**
     * DELETE carries no body, so the stop id in the path is all the server receives.
     */
    @DELETE("stops/{stopId}")       fun removeStop(@Path("stopId") stopId: String): Call<ApiResponse<Unit>>
    @POST("stops/{stopId}/items")   fun mapItemsToStop(@Path("stopId") stopId: String, @Body request: Map<String, @JvmSuppressWildcards List<String>>): Call<ApiResponse<OrderStop>>

    // Notifications, slider, location
    @GET("notifications/user/{userId}")     fun getNotifications(@Path("userId") userId: Int): Call<ApiResponse<List<Notification>>>
    /**
     * Returns a dedicated count model instead of the notification list, so a badge can refresh
     * without fetching every notification.
     */
    @GET("notifications/user/{userId}/unread-count") fun getUnreadNotificationCount(@Path("userId") userId: Int): Call<ApiResponse<UnreadCountResponse>>
    /**
     * Shares the SliderItem model with the home and shop banner calls, so one adapter can render
     * all three.
     */
    @GET("sliders")                         fun getSliders(): Call<ApiResponse<List<SliderItem>>>
    /**
     * Same SliderItem list shape as getSliders, served from a different path.
     */
    @GET("home/banners")                    fun getHomeBanners(): Call<ApiResponse<List<SliderItem>>>
    /**
     * Location updates and activity updates both post a LocationUpdateRequest, only to different
     * paths.
     */
    @POST("locations")                      fun updateLocation(@Body locationRequest: LocationUpdateRequest): Call<ApiResponse<Unit>>
    /**
     * Reuses the location request type for the activity endpoint.
     */
    @POST("users/activity")                 fun updateUserActivity(@Body request: LocationUpdateRequest): Call<ApiResponse<Unit>>

    // Chat
    @GET("messages/history/{userId}")       fun getMessages(@Path("userId") userId: Int, @Query("partnerId") partnerId: Int, @Query("sinceId") sinceId: Long? = null, @Query("beforeId") beforeId: Long? = null, @Query("updatedSince") updatedSince: String? = null): Call<ApiResponse<List<ChatMessage>>>
    /**
     * Unlike the history call, which pages by sinceId, beforeId and updatedSince, this takes only
     * the user id and returns every conversation in one list.
     */
    @GET("messages/user/{userId}")          fun getConversations(@Path("userId") userId: Int): Call<ApiResponse<List<Conversation>>>
    /**
     * The outgoing message is an untyped map; the server's reply is decoded into a ChatMessage.
     */
    @POST("messages")                       fun sendMessage(@Body payload: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<ChatMessage>>
    @Multipart
    @POST("messages/document")              fun sendDocumentMessage(@Part userId: MultipartBody.Part, @Part receiverId: MultipartBody.Part, @Part document: MultipartBody.Part?): Call<ApiResponse<ChatMessage>>
    /**
     * Unlike the document variant the image part is non-null, so an image send always carries a
     * file part.
     */
    @Multipart
    @POST("messages/image")                 fun sendImageMessage(@Part userId: MultipartBody.Part, @Part receiverId: MultipartBody.Part, @Part image: MultipartBody.Part): Call<ApiResponse<ChatMessage>>
    /**
     * Same three-part layout as the image send, with the video as the file part.
     */
    @Multipart
    @POST("messages/video")                 fun sendVideoMessage(@Part userId: MultipartBody.Part, @Part receiverId: MultipartBody.Part, @Part video: MultipartBody.Part): Call<ApiResponse<ChatMessage>>
    /**
     * Same three-part layout, with the voice recording as the file part.
     */
    @Multipart
    @POST("messages/voice")                 fun sendVoiceMessage(@Part userId: MultipartBody.Part, @Part receiverId: MultipartBody.Part, @Part voice: MultipartBody.Part): Call<ApiResponse<ChatMessage>>
    /**
     * forEveryone goes out as the literal text true or false in the query, next to userId; the
     * message id is a Long in the path.
     */
    @DELETE("messages/{messageId}")         fun deleteMessage(@Path("messageId") messageId: Long, @Query("forEveryone") forEveryone: Boolean, @Query("userId") userId: Int): Call<ApiResponse<Unit>>
    /**
     * userId fills the first path segment and partnerId the second; swapping the arguments
     * addresses the reversed pair.
     */
    @DELETE("messages/conversation/{userId}/{partnerId}") fun deleteConversation(@Path("userId") userId: Int, @Path("partnerId") partnerId: Int): Call<ApiResponse<Unit>>
    /**
     * Each conversation setting below shares this shape: the pair of ids in the path plus a map
     * body, answered with Unit.
     */
    @PUT("messages/archive/{userId}/{partnerId}") fun archiveConversation(@Path("userId") userId: Int, @Path("partnerId") partnerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    @PUT("messages/block/{userId}/{partnerId}") fun blockConversation(@Path("userId") userId: Int, @Path("partnerId") partnerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    /**
     * Same id-pair path and map body as archive and block, under the restrict segment.
     */
    @PUT("messages/restrict/{userId}/{partnerId}") fun restrictConversation(@Path("userId") userId: Int, @Path("partnerId") partnerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    /**
     * Same id-pair path and map body, under the mute segment.
     */
    @PUT("messages/mute/{userId}/{partnerId}") fun muteConversation(@Path("userId") userId: Int, @Path("partnerId") partnerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    /**
     * Same id-pair path and map body, under the mark-unread segment.
     */
    @PUT("messages/mark-unread/{userId}/{partnerId}") fun markConversationUnread(@Path("userId") userId: Int, @Path("partnerId") partnerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    /**
     * The reply is the message's reaction list, so callers can replace their local reactions with
     * the returned list.
     */
    @POST("messages/{messageId}/react")     fun reactToMessage(@Path("messageId") messageId: Long, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<List<MessageReaction>>>
    /**
     * Typed MarkReadRequest body; the data type is Unit.
     */
    @POST("messages/mark-read")             fun markMessagesAsRead(@Body request: MarkReadRequest): Call<ApiResponse<Unit>>
    /**
     * Creating a group returns a Conversation, the same model the conversation list uses.
     */
    @POST("messages/groups")                    fun createGroupChat(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Conversation>>
    /**
     * Group ids are Strings in the path while the viewer's userId goes in the query.
     */
    @GET("messages/group/{groupId}/history")    fun getGroupMessages(@Path("groupId") groupId: String, @Query("userId") userId: Int): Call<ApiResponse<List<ChatMessage>>>
    /**
     * Group sends post a map body to a fixed path, unlike direct sends which also post a map.
     */
    @POST("messages/group/send")                fun sendGroupMessage(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<ChatMessage>>

    // Typing
    @GET("messages/typing/user/{userId}")   fun getTypingStatus(@Path("userId") userId: Int, @Query("includeAdmin") includeAdmin: Boolean): Call<ApiResponse<TypingStatusResponse>>
    /**
     * Posts a TypingStatus body; reading statuses goes through getTypingStatus above, which takes
     * includeAdmin as a query flag.
     */
    @POST("messages/typing")                fun updateTypingStatus(@Body status: TypingStatus): Call<ApiResponse<Unit>>

    // Contacts
    @POST("users/match-contacts")           fun matchContacts(@Body request: Map<String, @JvmSuppressWildcards List<String>>): Call<ApiResponse<List<User>>>
    /**
     * Unlike matchContacts, which posts a map of string lists and gets Users back, sync takes a
     * free-form map and returns one.
     */
    @POST("users/sync-contacts")            fun syncContacts(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * type is a required query string; an empty string is still sent as type with no value.
     */
    @GET("contacts/user/{userId}")          fun getContacts(@Path("userId") userId: Int, @Query("type") type: String): Call<ApiResponse<List<User>>>
    /**
     * searcherId is nullable, so passing null leaves it out and only q is sent.
     */
    @GET("users/search")                    fun searchUsers(@Query("q") query: String, @Query("searcherId") searcherId: Int?): Call<ApiResponse<List<User>>>

    // Invitations
    @POST("invitations")                    fun sendInvitation(@Body payload: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Invitation>>
    /**
     * Received invitations come back as Invitation models.
     */
    @GET("invitations/user/{userId}")       fun getInvitations(@Path("userId") userId: Int): Call<ApiResponse<List<Invitation>>>
    /**
     * Sent invitations come back as User models, not Invitation.
     */
    @GET("invitations/sent/{userId}")       fun getSentInvitations(@Path("userId") userId: Int): Call<ApiResponse<List<User>>>
    /**
     * The reply to an invitation is a map body posted to a fixed path, not a path-addressed update
     * like updateInvitationStatus.
     */
    @POST("invitations/respond")            fun respondToInvitation(@Body payload: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
    @PUT("invitations/{invitationId}")      fun updateInvitationStatus(@Path("invitationId") invitationId: Long, @Body status: Map<String, String>): Call<ApiResponse<Unit>>

    // Payments
    @POST("payments")                       fun processPayment(@Body request: PaymentRequest): Call<ApiResponse<PaymentResponse>>
    /**
     * Creation and status lookup use the singular payment path, while the other payment calls use
     * payments.
     */
    @POST("payment/create")                 fun createVastPayment(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * paymentId is a String path segment; the status comes back as a loose map.
     */
    @GET("payment/{paymentId}")             fun getVastPaymentStatus(@Path("paymentId") paymentId: String): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Returns plain strings rather than a model, so each method is identified only by its text.
     */
    @GET("payments/methods")                fun getPaymentMethods(): Call<ApiResponse<List<String>>>
    /**
     * Typed request and response models, unlike most wallet calls, which use maps.
     */
    @POST("payments/cash-eligibility")      fun checkCashEligibility(@Body request: CashEligibilityRequest): Call<ApiResponse<CashEligibilityResponse>>

    // My Interests
    @GET("me/interests")                    fun getMyInterests(@Query("userId") userId: Int): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Wallet
    @POST("payments/validate-cod")          fun validateCod(@Body request: CodValidationRequest): Call<ApiResponse<CodValidationResponse>>
    @POST("payments/create-session")        fun createPaymentSession(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, Any>>>
    /**
     * userId sits in the path here, while balance and statement pass it as a String query value.
     */
    @GET("wallet/history/{userId}")         fun getTransactionHistory(@Path("userId") userId: Int): Call<ApiResponse<List<Transaction>>>
    /**
     * No parameters; the offer list arrives in one response.
     */
    @GET("wallet/loan/offers")              fun getLoanOffers(): Call<ApiResponse<List<LoanOffer>>>
    /**
     * Both the application and the reply are loose maps.
     */
    @POST("wallet/loan/apply")              fun applyLoan(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Each application is a free-form map inside the list.
     */
    @GET("wallet/loan/applications/{userId}") fun getLoanApplications(@Path("userId") userId: Int): Call<ApiResponse<List<Map<String, @JvmSuppressWildcards Any?>>>>
    /**
     * No user parameter, so the request carries only what shared client configuration adds.
     */
    @GET("wallet/virtual-card")             fun getVirtualCard(): Call<ApiResponse<VirtualCard>>
    /**
     * phone is placed as a path segment after Retrofit URL-encodes it; the reply is a map of
     * string values.
     */
    @GET("wallet/identify/{phone}")         fun identifyUser(@Path("phone") phone: String): Call<ApiResponse<Map<String, String>>>
    /**
     * Typed TransferRequest body with a free-form map reply.
     */
    @POST("wallet/transfer")                fun transferMoney(@Body request: TransferRequest): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * The rate reply maps string keys to Float values, so converters must be able to read each
     * value as a number.
     */
    @GET("wallet/blockchain/rate")          fun getBlockchainRate(): Call<ApiResponse<Map<String, Float>>>
    /**
     * Deposit details are a free-form map.
     */
    @POST("wallet/deposit/blockchain")      fun submitBlockchainDeposit(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Each top-up and withdraw call posts a free-form map to its own path and gets a map back, so
     * the channel is chosen by which method is called.
     */
    @POST("wallet/topup/card")              fun walletTopUpCard(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Same map-in, map-out shape as the card top-up.
     */
    @POST("wallet/topup/mfs")               fun walletTopUpMfs(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Same shape, withdraw path for agents.
     */
    @POST("wallet/withdraw/agent")          fun walletWithdrawAgent(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Same shape, withdraw path for banks.
     */
    @POST("wallet/withdraw/bank")           fun walletWithdrawBank(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * The method name says crypto while the path segment is blockchain.
     */
    @POST("wallet/withdraw/blockchain")     fun walletWithdrawCrypto(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>
    /**
     * Same shape, withdraw path for mfs.
     */
    @POST("wallet/withdraw/mfs")            fun walletWithdrawMfs(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Devices
    @GET("users/{userId}/devices")          fun getUserDevices(@Path("userId") userId: Int): Call<ApiResponse<List<Map<String, Any>>>>
    /**
     * Both ids are path segments; deviceId is a String and is URL-encoded before insertion.
     */
    @DELETE("users/{userId}/devices/{deviceId}") fun revokeUserDevice(@Path("userId") userId: Int, @Path("deviceId") deviceId: String): Call<ApiResponse<Unit>>

    // FCM push notifications
    @POST("fcm/register")
    fun registerFCMToken(@Body request: FCMTokenRequest): Call<ApiResponse<Unit>>

    // Water Refill
    @GET("water/config")
    fun getWaterConfig(): Call<ApiResponse<WaterConfig>>

    /**
     * Create, pause, resume and skip all reply with Map<String, Any>.
     */
    @POST("water/subscriptions")
    fun createWaterSubscription(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, Any>>>

    /**
     * userId defaults to null, so calling with no argument requests water/subscriptions with no
     * query string.
     */
    @GET("water/subscriptions")
    fun listWaterSubscriptions(@Query("userId") userId: Int? = null): Call<ApiResponse<Map<String, Any>>>

    /**
     * Empty-body POST; the subscription id in the path is the only input, as for resume and skip.
     */
    @POST("water/subscriptions/{id}/pause")
    fun pauseWaterSubscription(@Path("id") id: String): Call<ApiResponse<Map<String, Any>>>

    /**
     * Same empty-body shape as pause.
     */
    @POST("water/subscriptions/{id}/resume")
    fun resumeWaterSubscription(@Path("id") id: String): Call<ApiResponse<Map<String, Any>>>

    /**
     * Same empty-body shape as pause.
     */
    @POST("water/subscriptions/{id}/skip")
    fun skipWaterSubscription(@Path("id") id: String): Call<ApiResponse<Map<String, Any>>>

    // Food delivery
    @GET("food/restaurants")
    fun getFoodRestaurants(): Call<ApiResponse<List<Map<String, Any?>>>>

    /**
     * The Kotlin parameter is named restaurantId but fills the id path segment.
     */
    @GET("food/restaurants/{id}/menu")
    fun getFoodMenu(@Path("id") restaurantId: String): Call<ApiResponse<Map<String, Any?>>>

    /**
     * Free-form order body with a free-form reply.
     */
    @POST("food/orders")
    fun createFoodOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, Any?>>>

    // Medical / Doctor appointments (E-Rx aware)
    @GET("medical/config")
    fun getMedicalConfig(): Call<ApiResponse<MedicalConfig>>

    /**
     * Each filter is nullable and defaults to null, so any subset can be sent; live = false is
     * still sent as live=false, which differs from leaving it null and omitting it.
     */
    @GET("medical/doctors")
    fun getMedicalDoctors(
        @Query("category") category: String? = null,
        @Query("live") live: Boolean? = null,
        @Query("q") query: String? = null
    ): Call<ApiResponse<List<MedicalDoctor>>>

    /**
     * The doctor id fills the id segment.
     */
    @GET("medical/doctors/{id}")
    fun getMedicalDoctor(@Path("id") doctorId: String): Call<ApiResponse<MedicalDoctor>>

    /**
     * date is a required String, so its format is whatever the caller builds.
     */
    @GET("medical/doctors/{id}/slots")
    fun getMedicalSlots(@Path("id") doctorId: String, @Query("date") date: String): Call<ApiResponse<MedicalSlotsResponse>>

    /**
     * Appointment details go in a map; the reply decodes into a MedicalAppointment.
     */
    @POST("medical/appointments")
    fun createMedicalAppointment(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<MedicalAppointment>>

    /**
     * userId is an Int path segment.
     */
    @GET("medical/appointments/user/{userId}")
    fun getMedicalHistory(@Path("userId") userId: Int): Call<ApiResponse<List<MedicalAppointment>>>

    /**
     * appointmentId fills the id segment.
     */
    @GET("medical/appointments/{id}")
    fun getMedicalAppointment(@Path("id") appointmentId: String): Call<ApiResponse<MedicalAppointment>>

    /**
     * Free-form prescription order body with a free-form reply.
     */
    @POST("medical/prescription-order")
    fun createPrescriptionOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, Any?>>>

    /**
     * No parameters; each entry is a free-form map.
     */
    @GET("medical/erx")
    fun listMedicalErx(): Call<ApiResponse<List<Map<String, Any?>>>>

    /**
     * orderId fills the path segment and the status arrives as a map.
     */
    @GET("medical/erx/{orderId}")
    fun getMedicalErxStatus(@Path("orderId") orderId: String): Call<ApiResponse<Map<String, Any?>>>

    // Grocery
    @GET("grocery/catalog")
    fun getGroceryCatalog(): Call<ApiResponse<Map<String, Any?>>>

    /**
     * Free-form grocery order body with a free-form reply.
     */
    @POST("grocery/orders")
    fun createGroceryOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, Any?>>>

    /**
     * type is sent twice, once as a query parameter and once as a multipart form field, so the
     * server can read it from either place. Named RequestBody parts carry userId and type, while
     * the file Part brings its own name and filename. The result is a raw ResponseBody that the
     * caller must parse and close.
     */
    @Multipart
    @POST("upload")
    fun uploadImage(
        @Query("type") type: String,
        @Part("userId") userId: RequestBody,
        @Part("type") typePart: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * Posts to support/tickets and returns a map, unlike createTicket further down, which posts to
     * tickets and returns Unit.
     */
    @POST("support/tickets")
    fun createSupportTicket(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * No parameters; decoded into AdminStatusResponse.
     */
    @GET("admin/status")
    fun getAdminStatus(): Call<ApiResponse<AdminStatusResponse>>

    /**
     * No parameters; decoded into AppVersionInfo.
     */
    @GET("app/version")
    fun getAppVersion(): Call<ApiResponse<AppVersionInfo>>

    /**
     * No parameters; decoded into AppSettings.
     */
    @GET("app/settings")
    fun getAppSettings(): Call<ApiResponse<AppSettings>>

    /**
     * query defaults to null, in which case q is omitted and the plain sounds path is requested.
     */
    @GET("sounds")
    fun getSounds(@Query("q") query: String? = null): Call<ApiResponse<List<CatalogSoundDto>>>

    /**
     * Data is typed Any, so its structure is only known at runtime.
     */
    @GET("ai/knowledge")
    fun getAiKnowledge(): Call<ApiResponse<Any>>

    /**
     * Search criteria are posted as a typed body, not as query parameters.
     */
    @POST("locations/search")
    fun searchLocations(@Body request: LocationSearchRequest): Call<ApiResponse<LocationSearchResponse>>

    /**
     * userId goes in the query and the criteria in the body, and the result is decoded straight
     * into VehicleCalculationResponse with no ApiResponse envelope.
     */
    @POST("vehicles/calculate")
    fun calculateVehicles(
        @Query("userId") userId: Int,
        @Body request: VehicleCalculationRequest
    ): Call<VehicleCalculationResponse>

    /**
     * The query key is snake_case user_id, unlike the userId keys elsewhere, and the response is
     * not wrapped in ApiResponse.
     */
    @GET("locations/saved")
    fun getSavedLocations(@Query("user_id") userId: Int): Call<SavedLocationsResponse>

    /**
     * userId is a String here, unlike the Int ids used almost everywhere else, and the body
     * decodes straight into BalanceResponse.
     */
    @GET("wallet/balance")
    fun getWalletBalance(@Query("userId") userId: String): Call<BalanceResponse>

    /**
     * No parameters; the reply is a map of string values.
     */
    @GET("wallet/address")
    fun getAdminWallet(): Call<ApiResponse<Map<String, String>>>

    /**
     * limit is a non-null Int defaulting to 20, so it is always sent, e.g. limit=20 when the
     * caller passes nothing; the result is not enveloped.
     */
    @GET("wallet/statement")
    fun getWalletStatement(
        @Query("userId") userId: String,
        @Query("limit") limit: Int = 20
    ): Call<StatementResponse>

    /**
     * Typed RechargeRequest in, RechargeResult out.
     */
    @POST("recharge/execute")
    fun executeRecharge(@Body request: RechargeRequest): Call<ApiResponse<RechargeResult>>

    /**
     * The path key is uniq_id, filled from uniqId, and the reply uses the same RechargeResult
     * model as execute.
     */
    @GET("recharge/status/{uniq_id}")
    fun getRechargeStatus(@Path("uniq_id") uniqId: String): Call<ApiResponse<RechargeResult>>

    /**
     * Takes a raw RequestBody, so no converter runs and the bytes and content type are exactly
     * what the caller built.
     */
    @POST("calls/initiate")
    fun initiateCall(@Body requestBody: RequestBody): Call<ApiResponse<Unit>>

    /**
     * Posts the call record as a map to calling; updateCall below targets calling/{call_id} with
     * another map.
     */
    @POST("calling")
    fun logCall(@Body payload: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * callId fills the call_id segment and is URL-encoded before insertion.
     */
    @PUT("calling/{call_id}")
    fun updateCall(@Path("call_id") callId: String, @Body payload: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * Returns Unit, so nothing about the created ticket comes back beyond the envelope.
     */
    @POST("tickets")
    fun createTicket(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * Confirmation details go in a map and the reply is Map<String, Any>.
     */
    @POST("tickets/travel/confirm")
    fun confirmTravelTicket(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, Any>>>

    /**
     * Only from and to are required; each other filter defaults to null and is omitted, so passing
     * just from = X and to = Y yields tickets/travel/search?from=X&to=Y.
     */
    @GET("tickets/travel/search")
    fun searchTravelTrips(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("date") date: String? = null,
        @Query("transport") transport: String? = null,
        @Query("class") travelClass: String? = null,
        @Query("adults") adults: Int? = null,
        @Query("children") children: Int? = null
    ): Call<ApiResponse<List<TravelTrip>>>

    /**
     * The trip id fills the path segment.
     */
    @GET("tickets/travel/trips/{id}")
    fun getTravelTrip(@Path("id") id: String): Call<ApiResponse<TravelTrip>>

    /**
     * Both filters are optional; with neither set the full station list is requested.
     */
    @GET("tickets/travel/stations")
    fun getTravelStations(@Query("q") q: String? = null, @Query("transport") transport: String? = null): Call<ApiResponse<List<TravelStation>>>

    /**
     * lat and lng are required Doubles sent in their decimal text form, and transport is omitted
     * when null.
     */
    @GET("tickets/travel/stations/nearest")
    fun getNearestTravelStation(@Query("lat") lat: Double, @Query("lng") lng: Double, @Query("transport") transport: String? = null): Call<ApiResponse<TravelStation>>

    /**
     * transport is optional; with null the query string is empty.
     */
    @GET("tickets/travel/popular")
    fun getTravelPopularRoutes(@Query("transport") transport: String? = null): Call<ApiResponse<List<TravelPopularRoute>>>

    /**
     * Paging is cursor-based: cursor is omitted on the first call when null, and limit is always
     * sent, 20 by default.
     */
    @GET("posts/feed")
    fun getSocialFeed(
        @Query("userId") userId: Int,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20
    ): Call<ApiResponse<List<SocialPostDto>>>

    /**
     * Same cursor and limit paging as the feed, but userId is optional here.
     */
    @GET("explore/posts")
    fun getExplorePosts(
        @Query("userId") userId: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20
    ): Call<ApiResponse<List<SocialPostDto>>>

    /**
     * The author id is in the path, with the same cursor and limit paging.
     */
    @GET("posts/user/{userId}")
    fun getUserPosts(
        @Path("userId") userId: Int,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20
    ): Call<ApiResponse<List<SocialPostDto>>>

    /**
     * The new post is a free-form map; the reply decodes into SocialPostDto.
     */
    @POST("posts")
    fun createSocialPost(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<SocialPostDto>>

    @DELETE("posts/{postId}")
    fun deleteSocialPost(@Path("postId") postId: String, @Query("userId") userId: Int): Call<ApiResponse<Unit>>

    /**
     * PUT with a map body; the reply is the updated SocialPostDto.
     */
    @PUT("posts/{postId}")
    fun updateSocialPost(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<SocialPostDto>>

    /**
     * Map-in, map-out, like boostProduct below.
     */
    @POST("posts/{postId}/boost")
    fun boostSocialPost(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Same body and reply shape as boostSocialPost, keyed by product id.
     */
    @POST("products/{id}/boost")
    fun boostProduct(@Path("id") productId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Liking posts a map body and returns the post; unliking below has to use a userId query
     * because DELETE carries no body.
     */
    @POST("posts/{postId}/like")
    fun likeSocialPost(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<SocialPostDto>>

    /**
     * Returns the post as well, so callers can refresh counts from either direction.
     */
    @DELETE("posts/{postId}/like")
    fun unlikeSocialPost(@Path("postId") postId: String, @Query("userId") userId: Int): Call<ApiResponse<SocialPostDto>>

    /**
     * Same POST-body and DELETE-query split as like and unlike, with Unit replies.
     */
    @POST("posts/{postId}/save")
    fun saveSocialPost(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * userId is in the query since DELETE carries no body.
     */
    @DELETE("posts/{postId}/save")
    fun unsaveSocialPost(@Path("postId") postId: String, @Query("userId") userId: Int): Call<ApiResponse<Unit>>

    /**
     * Map body, Unit reply.
     */
    @POST("posts/{postId}/share")
    fun shareSocialPost(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * userId is optional and omitted when null.
     */
    @GET("posts/{postId}/comments")
    fun getSocialComments(@Path("postId") postId: String, @Query("userId") userId: Int? = null): Call<ApiResponse<List<SocialCommentDto>>>

    /**
     * Map body; the reply is the created SocialCommentDto.
     */
    @POST("posts/{postId}/comments")
    fun createSocialComment(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<SocialCommentDto>>

    /**
     * The vote is a map body; the reply is the poll after the vote.
     */
    @POST("polls/{pollId}/vote")
    fun votePoll(@Path("pollId") pollId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<SocialPollDto>>

    /**
     * Reactions and shares both return lists of SocialEngagementUserDto.
     */
    @GET("posts/{postId}/reactions")
    fun getPostReactions(@Path("postId") postId: String): Call<ApiResponse<List<SocialEngagementUserDto>>>

    /**
     * Same list model as getPostReactions, under a different path.
     */
    @GET("posts/{postId}/shares")
    fun getPostShares(@Path("postId") postId: String): Call<ApiResponse<List<SocialEngagementUserDto>>>

    /**
     * Both ids are path segments, postId first, then commentId.
     */
    @POST("posts/{postId}/comments/{commentId}/like")
    fun likeSocialComment(@Path("postId") postId: String, @Path("commentId") commentId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<SocialCommentDto>>

    /**
     * t is a required Long query value, so a fresh value on each call changes the URL and keeps
     * any URL-keyed HTTP cache from replaying an earlier profile; viewerId is omitted when null.
     */
    @GET("users/{userId}/profile")
    fun getUserProfile(@Path("userId") userId: Int, @Query("t") timestamp: Long, @Query("viewerId") viewerId: Int? = null): Call<ApiResponse<User>>

    /**
     * Follow posts a map body; unfollow below moves followerId into the query because DELETE
     * carries no body.
     */
    @POST("users/{userId}/follow")
    fun followUser(@Path("userId") userId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * userId is whose profile is addressed in the path and followerId is the query value.
     */
    @DELETE("users/{userId}/follow")
    fun unfollowUser(@Path("userId") userId: Int, @Query("followerId") followerId: Int): Call<ApiResponse<Unit>>

    /**
     * Map body, Unit reply.
     */
    @POST("posts/{postId}/hide")
    fun hideSocialPost(@Path("postId") postId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * PATCH sends only what the caller puts in the map body.
     */
    @PATCH("users/{userId}/privacy")
    fun updateProfilePrivacy(@Path("userId") userId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Returns a dedicated SocialStats model.
     */
    @GET("users/{userId}/social-stats")
    fun getSocialStats(@Path("userId") userId: Int): Call<ApiResponse<SocialStats>>

    /**
     * Followers and following share the List<User> shape.
     */
    @GET("users/{userId}/followers")
    fun getFollowers(@Path("userId") userId: Int): Call<ApiResponse<List<User>>>

    /**
     * Same shape as getFollowers, under following.
     */
    @GET("users/{userId}/following")
    fun getFollowing(@Path("userId") userId: Int): Call<ApiResponse<List<User>>>

    /**
     * Highlights are addressed under a user path by Int id.
     */
    @GET("users/{userId}/highlights")
    fun getStoryHighlights(@Path("userId") userId: Int): Call<ApiResponse<List<StoryHighlightDto>>>

    /**
     * Map body; the reply is the created StoryHighlightDto.
     */
    @POST("users/{userId}/highlights")
    fun createStoryHighlight(@Path("userId") userId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<StoryHighlightDto>>

    /**
     * userId and highlightId both sit in the path, in that order.
     */
    @PUT("users/{userId}/highlights/{highlightId}")
    fun updateStoryHighlight(@Path("userId") userId: Int, @Path("highlightId") highlightId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<StoryHighlightDto>>

    /**
     * DELETE with both ids in the path and no body.
     */
    @DELETE("users/{userId}/highlights/{highlightId}")
    fun deleteStoryHighlight(@Path("userId") userId: Int, @Path("highlightId") highlightId: String): Call<ApiResponse<Unit>>

    /**
     * limit defaults to 20 and is always sent.
     */
    @GET("hashtags/trending")
    fun getTrendingHashtags(@Query("limit") limit: Int = 20): Call<ApiResponse<List<TrendingHashtagDto>>>

    /**
     * tag is a path segment that Retrofit percent-encodes, so a tag passed with a leading # goes
     * out as %23 instead of ending the URL.
     */
    @GET("hashtags/{tag}/posts")
    fun getHashtagPosts(@Path("tag") tag: String, @Query("cursor") cursor: String? = null, @Query("limit") limit: Int = 20): Call<ApiResponse<List<SocialPostDto>>>

    /**
     * All three parameters have defaults; with none given only limit=20 is sent.
     */
    @GET("reels/feed")
    fun getReelsFeed(@Query("userId") userId: Int? = null, @Query("cursor") cursor: String? = null, @Query("limit") limit: Int = 20): Call<ApiResponse<List<SocialPostDto>>>

    /**
     * postId is required while userId may be omitted, and limit defaults to 12.
     */
    @GET("reels/related")
    fun getRelatedReels(@Query("userId") userId: Int? = null, @Query("postId") postId: String, @Query("limit") limit: Int = 12): Call<ApiResponse<List<SocialPostDto>>>

    /**
     * userId is omitted when null.
     */
    @GET("promotional-stories")
    fun getPromotionalStories(@Query("userId") userId: Int? = null): Call<ApiResponse<List<PromotionalStory>>>

    /**
     * The story is a free-form map body with a Unit reply.
     */
    @POST("promotional-stories")
    fun postStory(@Body story: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * storyId is a Long path segment, and the reply is StorySocialCounts, as for like and unlike
     * below.
     */
    @POST("promotional-stories/{id}/view")
    fun recordStoryView(
        @Path("id") storyId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Call<ApiResponse<StorySocialCounts>>

    /**
     * Same path, body and reply shape as recordStoryView.
     */
    @POST("promotional-stories/{id}/like")
    fun likeStory(
        @Path("id") storyId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Call<ApiResponse<StorySocialCounts>>

    /**
     * userId moves to the query since DELETE carries no body; the reply uses the same counts
     * model.
     */
    @DELETE("promotional-stories/{id}/like")
    fun unlikeStory(
        @Path("id") storyId: Long,
        @Query("userId") userId: Int
    ): Call<ApiResponse<StorySocialCounts>>

    // Courier
    @GET("courier/zones")
    fun courierZones(): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Quote input and output are loose maps.
     */
    @POST("courier/quote")
    fun courierQuote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * orderId fills the path segment.
     */
    @GET("courier/orders/{orderId}/track")
    fun courierTrack(@Path("orderId") orderId: String): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Return details go in a map body.
     */
    @POST("courier/orders/{orderId}/return")
    fun courierReturn(@Path("orderId") orderId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Maps
    @POST("maps/route")
    fun mapsRoute(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * lat and lng are sent as decimal text; the reply decodes into ReverseGeocodeResult.
     */
    @GET("locations/reverse")
    fun reverseGeocode(@Query("lat") lat: Double, @Query("lng") lng: Double): Call<ApiResponse<ReverseGeocodeResult>>

    /**
     * code is a path segment and is URL-encoded.
     */
    @GET("links/{code}")
    fun resolveSmartLink(@Path("code") code: String): Call<ApiResponse<SmartLinkEntry>>

    /**
     * The target url is a query value, so Retrofit encodes its reserved characters before sending.
     */
    @GET("links/preview")
    fun fetchLinkPreview(@Query("url") url: String): Call<ApiResponse<LinkPreview>>

    // Hishab sync
    @POST("hishab/sync")
    fun syncHishab(@Body request: HishabSyncRequest): Call<ApiResponse<Unit>>

    // Rider tracking
    @GET("orders/{orderId}/rider/location")
    fun getRiderLocation(@Path("orderId") orderId: String): Call<ApiResponse<RiderLocation>>

    // Ride-share booking
    @POST("ride/quote")
    fun rideQuote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Trip creation is map-in, map-out, like the status and settle calls.
     */
    @POST("ride/trips")
    fun createRideTrip(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * tripId fills the id segment; the new status goes in the map body.
     */
    @POST("ride/trips/{id}/status")
    fun updateRideTripStatus(
        @Path("id") tripId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Same id and body layout as the status call, under settle.
     */
    @POST("ride/trips/{id}/settle")
    fun settleRideTrip(
        @Path("id") tripId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * token fills the path segment and the reply is a loose map.
     */
    @GET("ride/safety/{token}")
    fun rideSafetyShare(@Path("token") token: String): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Booking core: shared availability + reservations
    @GET("booking-core/availability")
    fun bookingAvailability(
        @Query("resource_id") resourceId: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Reservation details go in a map body; the reply is a map.
     */
    @POST("booking-core/reservations")
    fun createBookingCoreReservation(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Empty-body POST; the reservation id in the path is the only input.
     */
    @POST("booking-core/reservations/{id}/cancel")
    fun cancelBookingReservation(@Path("id") id: String): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Ads
    @GET("ads/serve")
    fun serveAds(
        @Query("placement") placement: String,
        @Query("userId") userId: Int,
        @Query("limit") limit: Int = 5
    ): Call<ApiResponse<AdsServeDto>>

    /**
     * Event details are a free-form map body.
     */
    @POST("ads/events")
    fun trackAdEvent(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Old-book notes
    @GET("old-book/catalog")
    fun getOldBookCatalog(): Call<ApiResponse<OldBookCatalog>>

    /**
     * The note id fills the id segment.
     */
    @GET("old-book/notes/{id}")
    fun getOldBookNote(@Path("id") noteId: String): Call<ApiResponse<OldBookNote>>

    /**
     * userId is a required query value.
     */
    @GET("old-book/library")
    fun getOldBookLibrary(@Query("userId") userId: Int): Call<ApiResponse<List<OldBookNote>>>

    /**
     * noteId is in the path while userId is in the query.
     */
    @GET("old-book/owned/{noteId}")
    fun getOldBookOwned(@Path("noteId") noteId: String, @Query("userId") userId: Int): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    // Shop
    @GET("shop/config")
    fun getShopConfig(): Call<ApiResponse<ShopConfig>>

    /**
     * Shop banners reuse the SliderItem model.
     */
    @GET("shop/banners")
    fun getShopBanners(): Call<ApiResponse<List<SliderItem>>>

    /**
     * No parameters; the full category list in one response.
     */
    @GET("shop/categories")
    fun getShopCategories(): Call<ApiResponse<List<ShopCategory>>>

    /**
     * No parameters; the full store list in one response.
     */
    @GET("shop/stores")
    fun getShopStores(): Call<ApiResponse<List<ShopStore>>>

    /**
     * category is required; the other filters are omitted when null, and shop_id uses a snake_case
     * key unlike the others.
     */
    @GET("shop/products")
    fun getShopProducts(
        @Query("category") category: String,
        @Query("userId") userId: Int? = null,
        @Query("sort") sort: String? = null,
        @Query("shop_id") shopId: String? = null,
        @Query("q") query: String? = null
    ): Call<ApiResponse<List<ShopProduct>>>

    /**
     * limit defaults to 4 and is always sent.
     */
    @GET("recs/products")
    fun getRecommendedProducts(
        @Query("userId") userId: Int,
        @Query("limit") limit: Int = 4
    ): Call<ApiResponse<List<ShopProduct>>>

    /**
     * Each activity log posts a map body and gets a map back.
     */
    @POST("activity/search")
    fun logSearchActivity(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Same shape as the search log.
     */
    @POST("activity/product-view")
    fun logProductViewActivity(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Same shape as the search log.
     */
    @POST("activity/watch")
    fun logWatchActivity(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * The product id fills the id segment.
     */
    @GET("shop/products/{id}")
    fun getShopProduct(@Path("id") id: String): Call<ApiResponse<ShopProduct>>

    /**
     * Typed quote request in, CheckoutQuote out.
     */
    @POST("shop/checkout/quote")
    fun getCheckoutQuote(@Body request: CheckoutQuoteRequest): Call<ApiResponse<CheckoutQuote>>

    /**
     * orderId is a path segment and the return details go in a map body.
     */
    @POST("shop/orders/{orderId}/return")
    fun submitShopReturn(
        @Path("orderId") orderId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * Returns a ShopOrderTimeline model rather than the TimelineEvent list used by
     * getOrderTimeline.
     */
    @GET("shop/orders/{orderId}/timeline")
    fun getShopOrderTimeline(@Path("orderId") orderId: String): Call<ApiResponse<ShopOrderTimeline>>

    // Branding kits
    @GET("branding-kits/packs")
    fun getBrandKitPacks(): Call<ApiResponse<List<BrandPack>>>

    /**
     * The pack id fills the id segment.
     */
    @GET("branding-kits/packs/{id}")
    fun getBrandKitPack(@Path("id") packId: String): Call<ApiResponse<BrandPack>>

    /**
     * userId is a required query value.
     */
    @GET("branding-kits/orders")
    fun getBrandKitOrders(@Query("userId") userId: Int): Call<ApiResponse<List<BrandOrder>>>

    /**
     * userId is nullable without a default, so callers must pass it explicitly, and null leaves it
     * out of the URL.
     */
    @GET("branding-kits/orders/{id}")
    fun getBrandKitOrder(@Path("id") orderId: String, @Query("userId") userId: Int?): Call<ApiResponse<BrandOrder>>

    // Hotel booking
    @GET("booking/config")
    fun getBookingConfig(): Call<ApiResponse<BookingConfig>>

    /**
     * checkIn and checkOut are required Strings whose format is set by the caller; the other
     * filters are omitted when null.
     */
    @GET("booking/search")
    fun searchBooking(
        @Query("destinationId") destinationId: String? = null,
        @Query("checkIn") checkIn: String,
        @Query("checkOut") checkOut: String,
        @Query("guests") guests: Int? = null,
        @Query("rooms") rooms: Int? = null,
        @Query("sort") sort: String? = null
    ): Call<ApiResponse<BookingSearchResponse>>

    /**
     * The property id fills the id segment.
     */
    @GET("booking/properties/{id}")
    fun getBookingProperty(@Path("id") propertyId: String): Call<ApiResponse<BookingProperty>>

    /**
     * Same required date pair and optional guest and room counts as searchBooking, scoped to one
     * property.
     */
    @GET("booking/properties/{id}/rooms")
    fun getBookingRooms(
        @Path("id") propertyId: String,
        @Query("checkIn") checkIn: String,
        @Query("checkOut") checkOut: String,
        @Query("guests") guests: Int? = null,
        @Query("rooms") rooms: Int? = null
    ): Call<ApiResponse<BookingRoomsResponse>>

    /**
     * Reservation details go in a map body; the reply decodes into BookingReservation.
     */
    @POST("booking/reservations")
    fun createBookingReservation(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<BookingReservation>>

    /**
     * The reservation id fills the id segment.
     */
    @GET("booking/reservations/{id}")
    fun getBookingReservation(@Path("id") reservationId: String): Call<ApiResponse<BookingReservation>>

    // Cleaner
    @GET("cleaner/config")
    fun getCleanerConfig(): Call<ApiResponse<CleanerConfig>>

    // Monetization
    @GET("monetization/status")
    fun getMonetizationStatus(@Query("userId") userId: Int): Call<ApiResponse<MonetizationStatus>>

    // KYC
    @GET("users/kyc/status")
    fun getKycStatus(@Query("userId") userId: Int): Call<ApiResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * The document data travels in a map body and the reply decodes into KycExtractedData.
     */
    @POST("users/kyc/analyze-document")
    fun analyzeKycDocument(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<KycExtractedData>>

    /**
     * Map body in, KycVerificationResponse out.
     */
    @POST("users/kyc/verify-face")
    fun verifyKycFace(
        @Body request: Map<String, @JvmSuppressWildcards Any?>
    ): Call<ApiResponse<KycVerificationResponse>>

    /**
     * Submit, retry, approve and reject each post a map body to their own path and get a Unit
     * reply.
     */
    @POST("users/kyc/submit")
    fun submitKyc(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * Same shape as submitKyc.
     */
    @POST("users/kyc/retry")
    fun retryKyc(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * Same shape as submitKyc, under approve.
     */
    @POST("users/kyc/approve")
    fun approveKyc(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    /**
     * Same shape as submitKyc, under reject.
     */
    @POST("users/kyc/reject")
    fun rejectKyc(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>

    @POST("users/admin/confirm-fix")
    fun confirmFix(@Body request: Map<String, @JvmSuppressWildcards Any?>): Call<ApiResponse<Unit>>
}
