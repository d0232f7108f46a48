/*
 * Builds the Retrofit service for the MDC server's room endpoints once, on first use. The
 * endpoints join by channel, join by video and leave. Each is a form-encoded POST carrying the
 * user's uid, and Gson turns its JSON reply into a RoomResponse.
 */
package com.solvevia.mdclib.mpmetrics;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import vn.solvevia.base.utils.helpers.HostOverride;

/**
 * The MDC server's room calls.
 */
public class ApiClient {
    /**
     * Relative paths such as room/join resolve against this base, which must end in a slash for
     * Retrofit.
     */
    public static final String BASE_URL = "https://appmdc.sohatv.vn/";
    private static RoomService service;

    public interface RoomService {
        @FormUrlEncoded
        @POST("room/join")
        Call<RoomResponse> joinRoom(@Field("channel_id") String channelId, @Field("uid") String uid);

        @FormUrlEncoded
        @POST("room/joinByVideo")
        Call<RoomResponse> joinRoomByVideoId(@Field("video_id") String videoId, @Field("uid") String uid);

        @FormUrlEncoded
        @POST("room/leave")
        Call<RoomResponse> leaveRoom(@Field("channel_id") String channelId, @Field("uid") String uid);
    }

    /** A call to the MDC server that came back refused or unreadable. */
    public static class ApiException extends RuntimeException {
        public ApiException(String message) {
            super(message);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one client; every later call returns
     * the same service.
     */
    public static synchronized RoomService getService() {
        if (service == null) {
            // Every request passes through HostOverride's interceptor before it is sent.
            service = new Retrofit.Builder().baseUrl(BASE_URL)
                    .client(new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor()).build())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(RoomService.class);
        }
        return service;
    }
}
