/*
 * Declares the server's endpoints as Retrofit calls relative to the base URL; each method returns
 * an unstarted Call that a screen enqueues. Form calls send each argument as a URL-encoded field.
 * Multipart calls send file parts and text RequestBody parts, either named one by one or gathered
 * in a PartMap whose keys become the part names. Calls made after log-in name the user with
 * user_key, which is the session key kept at log-in. The two OTP checks send back the key that the
 * previous step's answer carried.
 */
package com.evvabex.cashcounter.main.network

import com.evvabex.cashcounter.main.model.BankResponse
import com.evvabex.cashcounter.main.model.KycResponse
import com.evvabex.cashcounter.main.model.LoanHistoryResponse
import com.evvabex.cashcounter.main.model.MasterResponse
import com.evvabex.cashcounter.main.model.ProfileResponse
import com.evvabex.cashcounter.main.model.UserResponse
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * The server's calls, one per request the screens make, with their arguments in the order the
 * screens pass them. Plain calls are form posts; those that carry a file are multipart.
 */
interface ApiInterface {

    /**
     * Answers with a key, not a session: SignupFragment keeps it under AppSP.signupKey for the OTP
     * step.
     */
    @FormUrlEncoded
    @POST("signup")
    fun signup(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Call<UserResponse>

    /**
     * key is the one signup answered with; the body type is declared nullable, so callbacks must
     * be typed Callback<UserResponse?>.
     */
    @FormUrlEncoded
    @POST("validate_otp")
    fun validateOtp(@Field("otp") otp: String, @Field("key") key: String): Call<UserResponse?>

    /**
     * username takes either a mobile number or an e-mail address; on success the answer carries
     * the session key, and data holds the user.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("username") username: String, @Field("password") password: String): Call<UserResponse>

    /**
     * Starts a reset: the answer's key is what validate_forgot_otp expects back with the OTP.
     */
    @FormUrlEncoded
    @POST("forgot_password")
    fun forgotPassword(@Field("email") email: String): Call<UserResponse?>

    @FormUrlEncoded
    @POST("validate_forgot_otp")
    fun validateForgotOtp(@Field("otp") otp: String, @Field("key") key: String): Call<UserResponse?>

    /**
     * Each map entry becomes a part named by its key, so the caller chooses the field names.
     */
    @Multipart
    @POST("update_forgot_password")
    fun updateForgotPassword(@PartMap map: HashMap<String, RequestBody>): Call<UserResponse>

    /**
     * Same PartMap form as the reset, so the field names are again set by the caller's map.
     */
    @Multipart
    @POST("change_password")
    fun updatePassword(@PartMap map: HashMap<String, RequestBody>): Call<UserResponse?>

    @FormUrlEncoded
    @POST("profile")
    fun getBasicProfile(@Field("user_key") key: String): Call<ProfileResponse>

    /**
     * The map's text parts travel with one file part, profile, which is not nullable and so must
     * always be given.
     */
    @Multipart
    @POST("update_profile")
    fun updateBasicProfile(
        @PartMap map: HashMap<String, RequestBody>,
        @Part profile: MultipartBody.Part
    ): Call<UserResponse>

    /**
     * Takes only the session key as its argument.
     */
    @FormUrlEncoded
    @POST("master")
    fun getmasterdata(@Field("user_key") key: String): Call<MasterResponse>

    /**
     * Answers with the same MasterResponse type as master; amount and tenure go as strings, so the
     * caller formats them.
     */
    @FormUrlEncoded
    @POST("quote")
    fun getAmount(
        @Field("user_key") key: String,
        @Field("amount") amount: String,
        @Field("tenure") tenure: String
    ): Call<MasterResponse>

    /**
     * Every field takes a non-null String, so bank_id and upi_id are both sent whichever
     * payment_type is chosen.
     */
    @FormUrlEncoded
    @POST("loan_request")
    fun raiseRequest(
        @Field("user_key") key: String,
        @Field("amount") amount: String,
        @Field("tenure") tenure: String,
        @Field("payment_type") paymentType: String,
        @Field("bank_id") bankId: String,
        @Field("upi_id") upiId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("address") address: String
    ): Call<BankResponse>

    /**
     * Bank list and removal answer with the same BankResponse type.
     */
    @FormUrlEncoded
    @POST("bank_list")
    fun getBankList(@Field("user_key") key: String): Call<BankResponse>

    @FormUrlEncoded
    @POST("remove_bank")
    fun removeBank(@Field("user_key") key: String, @Field("bank_id") bankId: String): Call<BankResponse>

    /**
     * The file part comes first and takes its name from the MultipartBody.Part itself; the seven
     * text parts are named by their annotations.
     */
    @Multipart
    @POST("add_bank")
    fun postBankData(
        @Part file: MultipartBody.Part,
        @Part("bank_id") bankId: RequestBody,
        @Part("ifsc_code") ifsc: RequestBody,
        @Part("account_number") account: RequestBody,
        @Part("confirm_account_number") confirmAccount: RequestBody,
        @Part("user_key") key: RequestBody,
        @Part("branch_name") branch: RequestBody,
        @Part("other_bank") otherBank: RequestBody
    ): Call<KycResponse>

    @FormUrlEncoded
    @POST("loan_history")
    fun getLoanHistory(@Field("user_key") key: String): Call<LoanHistoryResponse>

    /**
     * Sends the transaction id and hash for the given loan; the answer has the same type as
     * loan_history.
     */
    @FormUrlEncoded
    @POST("payment")
    fun sendPaymentDetail(
        @Field("user_key") key: String,
        @Field("amount") amount: String,
        @Field("transaction_id") txnId: String,
        @Field("hash") hash: String,
        @Field("loan_id") loanId: String
    ): Call<LoanHistoryResponse>

    /** PayU's hash of the hash string, signed on the server with the merchant's salt. */
    @FormUrlEncoded
    @POST("payment_hash")
    fun getPaymentHash(
        @Field("user_key") key: String,
        @Field("hash_string") hashString: String
    ): Call<HashMap<String, String>>

    /**
     * Answers with the same KycResponse type as the two upload calls.
     */
    @FormUrlEncoded
    @POST("kyc")
    fun getFileuplodedData(@Field("user_key") key: String): Call<KycResponse>

    /**
     * The PAN number and key go as text parts beside the image part.
     */
    @Multipart
    @POST("upload_pan")
    fun postPancardImage(
        @Part file: MultipartBody.Part,
        @Part("pan_number") panNumber: RequestBody,
        @Part("user_key") key: RequestBody
    ): Call<KycResponse>
}
