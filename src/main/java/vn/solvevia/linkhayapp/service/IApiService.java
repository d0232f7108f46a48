/*
 * Declares the app's HTTP calls as Retrofit methods. Their relative paths resolve against the base
 * URL of whichever BaseService getter built the instance, so one method reaches a different host
 * depending on the instance used. Endpoints mix form fields, multipart parts, JSON bodies and
 * query parameters.
 */
package vn.solvevia.linkhayapp.service;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import vn.solvevia.linkhayapp.model.dto.CheckVersion;
import vn.solvevia.linkhayapp.model.dto.GetVotePost;
import vn.solvevia.linkhayapp.model.dto.PostImage;
import vn.solvevia.linkhayapp.model.dto.PostVideo;
import vn.solvevia.linkhayapp.model.dto.RequestClearNoti;
import vn.solvevia.linkhayapp.model.dto.RequestNoti;
import vn.solvevia.linkhayapp.model.dto.ResponBase;
import vn.solvevia.linkhayapp.model.dto.ResponData;
import vn.solvevia.linkhayapp.model.dto.ResponPolicy;
import vn.solvevia.linkhayapp.model.dto.ResponUploadFile;
import vn.solvevia.linkhayapp.model.dto.ResponUploadVideo;
import vn.solvevia.linkhayapp.model.dto.VoteSuccess;
import vn.solvevia.linkhayapp.model.dto.lotus.SessionIDResponse;
import vn.solvevia.linkhayapp.model.dto.sdk.ResponseSdkInfomation;
import vn.solvevia.linkhayapp.model.dto.user.ResponCheckLogin;
import vn.solvevia.linkhayapp.view.customview.popupshare.GroupModel;

public interface IApiService {
    /**
     * Each map entry becomes a part named by its key. The file part carries its own name and
     * headers, since its annotation gives none.
     */
    @Multipart
    @POST("upload")
    Call<ResponUploadVideo> uploadVideo2(@PartMap Map<String, RequestBody> options, @Part MultipartBody.Part file);

    /**
     * Form-encoded POST sending the app ID and a data string as two fields. The native user update
     * below has the same shape.
     */
    @FormUrlEncoded
    @POST("checkInformation")
    Call<ResponseSdkInfomation> sdkCheckInfomation(
            @Field("app_id") String app_id,
            @Field("data") String data);
    @FormUrlEncoded
    @POST("setInformationUserNative")
    Call<ResponseSdkInfomation> sdkUserNativeLotus(
            @Field("app_id") String app_id,
            @Field("data") String data);

    @Multipart
    @POST("post_media/upload")
    Call<ResponUploadFile> requestUploadFile(@Query("linkhay_token")String linkhay_token, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Same path as requestUploadFile, but it adds a pk query parameter and returns the raw
     * ResponseBody, which the caller must close.
     */
    @Multipart
    @POST("post_media/upload")
    Call<ResponseBody> requestUploadBitmap(@Query("linkhay_token")String linkhay_token, @Part("description") RequestBody description
            ,@Query("pk")String pk, @Part MultipartBody.Part file);
    /**
     * The token travels in the URL query, and this POST sends an empty body.
     */
    @POST("authentication/checklogin")
    Call<ResponCheckLogin> checkLogin(@Query("linkhay_token")String access_token);
    @POST("authentication/register")
    Call<ResponCheckLogin> loginLinkhay(@Query("vietid_token")String vietid_token,@Query("username")String username);
    @POST("register")
    Call<ResponData> requestNotiRegister(@Body RequestNoti requestNoti);
    /**
     * Object as the reply type lets Gson turn any JSON into maps, lists or primitives.
     */
    @POST("clear")
    Call<Object> requestNotiLogOut(@Body RequestClearNoti notiLogOut);
    @GET("config/android.html")
    Call<CheckVersion> checkVersion();
    @POST("post_media/save")
    Call<ResponUploadFile> postMultiImage(@Body PostImage postImage);
    @POST("post_media/saveVideo")
    Call<ResponUploadFile> postVideo(@Body PostVideo postVideo);
    @POST("policy")
    Call<ResponPolicy> getPolicy(@Query("filename")String filename);
    @GET("link_item/vote")
    Call<ResponBase<VoteSuccess>> sendVote(@Query("id")String id, @Query("linkhay_token")String linkhay_token);
    @GET("link_item/getStats")
    Call<ResponBase<GetVotePost>> getVotePost(@Query("id")String id, @Query("linkhay_token")String linkhay_token);

    /**
     * All nine values go in the query string. Retrofit leaves out any argument passed as null.
     */
    @POST("kinghub-user/login-vietid")
    Call<ResponBase<SessionIDResponse>> getSessionID(@Query("access_token") String access_token,
                                                     @Query("authorized_key") String authorized_key,
                                                     @Query("ip") String ip,
                                                     @Query("device_id") String device_id,
                                                     @Query("device_model") String device_model,
                                                     @Query("os") String os,
                                                     @Query("location") String location,
                                                     @Query("network") String network,
                                                     @Query("dev") String dev
    );
    /**
     * The session ID comes in per call as a session-id header. getRetrofitNoti sets a header of
     * the same name from the device ID instead.
     */
    @GET("group/member/get-all-group")
    Call<GroupModel> getGroupLotus(@Header("session-id") String session_id, @Query("owner_id") String owner_id);
}
