/*
 * Declares the app's HTTP endpoints for Retrofit, which builds a runtime implementation from these
 * annotations. Each method returns a Call that does nothing until execute() or enqueue() is
 * called, and Gson-style converters turn the response body into the named model type. Most calls
 * take Authorization and Nonce header values from the caller; only getVersion2, register and login
 * do not. Methods marked Multipart send each RequestBody as a form-data part named by its Part
 * annotation. Path values are put into the relative URL, and Query values are appended to it.
 */
package com.zenrovik.courtreservation.network;

import com.zenrovik.courtreservation.api_model.Checkreserve;
import com.zenrovik.courtreservation.api_model.Checkreserve2;
import com.zenrovik.courtreservation.api_model.LoginUser;
import com.zenrovik.courtreservation.api_model.Register;
import com.zenrovik.courtreservation.api_model.VerifyMobile;
import com.zenrovik.courtreservation.api_model.complexes.GetComplexes;
import com.zenrovik.courtreservation.api_model.courts.GetCourts;
import com.zenrovik.courtreservation.api_model.edit_profile.EditProfile;
import com.zenrovik.courtreservation.api_model.get_class_detail.GetclassDetail;
import com.zenrovik.courtreservation.api_model.get_class_list.GetclassList;
import com.zenrovik.courtreservation.api_model.get_reserve_list.GetReserveList;
import com.zenrovik.courtreservation.api_model.get_user.GetUser;
import com.zenrovik.courtreservation.api_model.login.Login;
import com.zenrovik.courtreservation.api_model.news.Getnews;
import com.zenrovik.courtreservation.api_model.payment_validate_class.PaymentValidateClass;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.PaymentValidateSans;
import com.zenrovik.courtreservation.api_model.pre_order_class.PreOrderClass;
import com.zenrovik.courtreservation.api_model.pre_order_sans.PreOrderSans;
import com.zenrovik.courtreservation.api_model.reserve_class_list.ReserevClassList;
import com.zenrovik.courtreservation.api_model.sans.GetSans;
import com.zenrovik.courtreservation.api_model.setting.GetSetting;
import com.zenrovik.courtreservation.api_model.slider.Slider;
import com.zenrovik.courtreservation.api_model.transaction.Transaction;
import com.zenrovik.courtreservation.api_model.version.Version;
import com.zenrovik.courtreservation.api_model.version2.Version2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit drops a null Query value and skips a null RequestBody part, but a null Path value
 * throws IllegalArgumentException when the request is built. For preOrderSans the list [3, 7]
 * becomes sans_ids[]=3&sans_ids[]=7 on the URL. The four editUser overloads differ only in whether
 * birthday and a list of profile picture parts are sent. That unnamed Part list needs parts that
 * carry their own form-data headers, such as those made by MultipartBody.Part.createFormData.
 * paymentValidateSans and paymentValidateClass post to the same path and differ only in response
 * type.
 */
public interface ApiInterfaceService {

    //version
    @POST("version")
    Call<Version> getVersion(@Header("Authorization") String token, @Header("Nonce") String nonce);

    //version2
    @POST("version2")
    Call<Version2> getVersion2();

    //getRegisterApi
    @Multipart
    @POST("register")
    Call<Register> register(@Part("imei") RequestBody imei, @Part("push_id") RequestBody push_id);

    //loginApi
    @Multipart
    @POST("login")
    Call<Login> login(@Part("imei") RequestBody imei);

    //ActiveSalon
    @POST("check/reserve")
    Call<Checkreserve2> activeSalon(@Header("Authorization") String authorization, @Header("Nonce") String nonce);

    //user login
    @Multipart
    @POST("user/login")
    Call<LoginUser> loginUser(@Header("Authorization") String token,
                              @Header("Nonce") String nonce,
                              @Part("mobile") RequestBody mobile);

    //login with mobile
    @Multipart
    @POST("login-mobile")
    Call<LoginUser> loginMobile(@Header("Authorization") String token,
                               @Header("Nonce") String nonce,
                               @Part("mobile") RequestBody mobile);

    //verifyMobile
    @Multipart
    @POST("user/verify-mobile")
    Call<VerifyMobile> verifyMobile(@Header("Authorization") String token, @Header("Nonce") String nonce, @Part("code") RequestBody code);

    //sanApi
    @Multipart
    @POST("sans")
    Call<GetSans> getSans(@Header("Authorization") String token,
                          @Header("Nonce") String nonce,
                          @Part("date") RequestBody date,
                          @Part("court_id") RequestBody court_id,
                          @Part("sport_id") RequestBody sport_id);

    //preOrderSans
    @POST("pre-order")
    Call<PreOrderSans> preOrderSans(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("sans_ids[]") ArrayList<Integer> sansid);

    //paymentValidate
    @Multipart
    @POST("payment/validate")
    Call<PaymentValidateSans> paymentValidateSans(@Header("Authorization") String authorization, @Header("Nonce") String nonce
            , @Part("payment_type") RequestBody payment_type
            , @Part("credit_id") RequestBody credit_id
            , @Part("transaction_id") RequestBody transaction_id);

    //payment info
    @GET("payment/info/{paymentId}")
    Call<PaymentValidateSans> paymentInfo(@Header("Authorization") String authorization
            , @Header("Nonce") String nonce
            , @Path("paymentId") String paymentId);

    //Court
    @GET("courts")
    Call<GetCourts> getCourts(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("complex_id") String complex_id);

    //Setting
    @GET("settings")
    Call<GetSetting> getSetting(@Header("Authorization") String token, @Header("Nonce") String nonce);

    //News
    @GET("news")
    Call<Getnews> getNews(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("page") String page);

    //Complexes
    @GET("complexes")
    Call<GetComplexes> getComplexes(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("page") String page);

    //Sliders
    @GET("sliders")
    Call<Slider> getSlider(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("version") String version);

    //Check Reserve
    @Multipart
    @POST("reserve/check")
    Call<Checkreserve> checkReserve(@Header("Authorization") String authorization,
                                    @Header("Nonce") String nonce,
                                    @Part("sans_id") RequestBody sans_id);


    //GetTransactions
    @GET("credits")
    Call<Transaction> getTransactions(@Header("Authorization") String authorization, @Header("Nonce") String nonce);

    //Edit Profile
    @Multipart
    @POST("user/profile")
    Call<EditProfile> editUser(@Header("Authorization") String authorization,
                               @Header("Nonce") String nonce,
                               @Part("name") RequestBody name,
                               @Part("last_name") RequestBody last_name,
                               @Part("username") RequestBody username,
                               @Part("mac_address") RequestBody mac_address,
                               @Part("push_id") RequestBody push_id,
                               @Part("mobile") RequestBody mobile,
                               @Part("imei") RequestBody imei,
                               @Part("device_id") RequestBody device_id,
                               @Part("gender") RequestBody gender);

    //Edit Profile
    @Multipart
    @POST("user/profile")
    Call<EditProfile> editUser(@Header("Authorization") String authorization,
                               @Header("Nonce") String nonce,
                               @Part("name") RequestBody name,
                               @Part("last_name") RequestBody last_name,
                               @Part("username") RequestBody username,
                               @Part("mac_address") RequestBody mac_address,
                               @Part("push_id") RequestBody push_id,
                               @Part("mobile") RequestBody mobile,
                               @Part("imei") RequestBody imei,
                               @Part("birthday") RequestBody birthday,
                               @Part("device_id") RequestBody device_id,
                               @Part("gender") RequestBody gender);


    //Edit Profile
    @Multipart
    @POST("user/profile")
    Call<EditProfile> editUser(@Header("Authorization") String authorization,
                               @Header("Nonce") String nonce,
                               @Part("name") RequestBody name,
                               @Part("last_name") RequestBody last_name,
                               @Part("username") RequestBody username,
                               @Part("mac_address") RequestBody mac_address,
                               @Part("push_id") RequestBody push_id,
                               @Part("mobile") RequestBody mobile,
                               @Part("imei") RequestBody imei,
                               @Part("device_id") RequestBody device_id,
                               @Part List<MultipartBody.Part> profilePic,
                               @Part("gender") RequestBody gender);

    //Edit Profile
    @Multipart
    @POST("user/profile")
    Call<EditProfile> editUser(@Header("Authorization") String authorization,
                               @Header("Nonce") String nonce,
                               @Part("name") RequestBody name,
                               @Part("last_name") RequestBody last_name,
                               @Part("username") RequestBody username,
                               @Part("mac_address") RequestBody mac_address,
                               @Part("push_id") RequestBody push_id,
                               @Part("mobile") RequestBody mobile,
                               @Part("imei") RequestBody imei,
                               @Part("birthday") RequestBody birthday,
                               @Part("device_id") RequestBody device_id,
                               @Part List<MultipartBody.Part> profilePic,
                               @Part("gender") RequestBody gender);

    //Get Profile
    @GET("user/profile")
    Call<GetUser> getUser(@Header("Authorization") String authorization, @Header("Nonce") String nonce);


    //Reserve List
    @GET("reserve")
    Call<GetReserveList> getReserveList(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("page") String page);


    //Class List
    @GET("class")
    Call<GetclassList> getClassList(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("page") String page);

    //Reserve Class List
    @GET("class/my_reserves")
    Call<ReserevClassList> getReserveClassList(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Query("page") String page);

    //Validate Class Payment
    @Multipart
    @POST("payment/validate")
    Call<PaymentValidateClass> paymentValidateClass(@Header("Authorization") String authorization, @Header("Nonce") String nonce,
                                                    @Part("payment_type") RequestBody payment_type,
                                                    @Part("credit_id") RequestBody credit_id,
                                                    @Part("transaction_id") RequestBody transaction_id);

    //Pre-order Class
    @Multipart
    @POST("class/{classid}/pre-order")
    Call<PreOrderClass> preOrderClass(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Part("class_id") RequestBody class_id, @Path("classid") String classid);

    //Class Detail
    @GET("class/{class_id}")
    Call<GetclassDetail> getClassDetail(@Header("Authorization") String authorization, @Header("Nonce") String nonce, @Path("class_id") String classid);

}
