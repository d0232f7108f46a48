/*
 * Builds Retrofit instances of IApiService for several back ends. Each public getter calls
 * getRetrofit or getRetrofitNoti anew, so every call creates a fresh OkHttpClient. getRetrofit
 * varies the base URL, a JSON Content-Type switch and the timeout in minutes. getRetrofitNoti
 * instead adds device and user headers read through the Context. Replies are parsed with Gson.
 */
package vn.solvevia.linkhayapp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import vn.solvevia.base.utils.helpers.HostOverride;

public class BaseService {

	/**
	 * Sets no timeouts of its own, so OkHttp's defaults apply. The Context it captures is used on
	 * every request.
	 */
	private static Retrofit getRetrofitNoti(Context context){

		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.NONE);
		OkHttpClient okClient = new OkHttpClient.Builder()
				.addInterceptor(logging)
				.addInterceptor(HostOverride.interceptor())
				.addNetworkInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						// The device ID and the stored user ID are read inside intercept, so each
						// request carries the current values, not ones fixed when the client was
						// built.
						String android_id = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						Request request = chain.request();
						SharedPreferences sharedPreferences = context.getSharedPreferences("linkhay",
								Context.MODE_PRIVATE);
						String user_id = sharedPreferences.getString("uid", "");
						// getString returns an empty string when no uid is stored, so a missing
						// uid and an empty uid both go out as user-id -1.
						if(user_id.isEmpty()){
							user_id="-1";
						}
						Request.Builder builder = request.newBuilder()
								.addHeader("session-id",android_id)
								.addHeader("user-id",user_id);
						return chain.proceed(builder.build());
					}
				})
				.build();

		// Answers are handed to the main thread, as Retrofit does on a phone.
		// The Retrofit base URL must end with "/". Relative paths such as "register" resolve under
		// "notification/".
		return new Retrofit.Builder().baseUrl("https://notify-host.example/linkhay/api/v2/notification/")
				.client(okClient)
				.callbackExecutor(new Handler(Looper.getMainLooper())::post)
				.addConverterFactory(GsonConverterFactory.create()).build();
	}
	/**
	 * Builds a fresh client on each call. minutes is applied to both the read
	 * and the connect timeout.
	 */
	private static Retrofit getRetrofit(Context context, int type, String baseUrl, int minutes, String encode) {
		// Lenient parsing accepts loosely formed JSON, such as unquoted names, instead of
		// throwing.
		Gson gson = new GsonBuilder()
				.setLenient()
				.create();

		HttpLoggingInterceptor logging =
				new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.NONE);

		// minutes*60 converts to seconds. The default 10 gives 600 s, getSDKinfo's 3 gives 180 s.
		OkHttpClient okClient = new OkHttpClient.Builder().readTimeout(minutes*60, TimeUnit.SECONDS).connectTimeout(minutes*60, TimeUnit.SECONDS)
				.addInterceptor(logging)
				.addInterceptor(HostOverride.interceptor())
				.addNetworkInterceptor(chain -> {
					Request.Builder builder=chain.request()
								.newBuilder();
					// Only type 1 adds a JSON Content-Type header; any other value sends the
					// request unchanged. As a network interceptor, this runs after the application
					// interceptors above.
					if (type==1)
					builder.addHeader("Content-Type","application/json");
								return chain.proceed(builder.build());
				})
				.build();

		String server="https://app-backend.example/appApi/";

		// A null baseUrl keeps the default server. A given URL must end with a slash, or the
		// Retrofit builder throws.
		if(baseUrl!=null){
			server=baseUrl;
		}

		// Answers are handed to the main thread, as Retrofit does on a phone.
		return new Retrofit.Builder()
				.baseUrl(server)
				.client(okClient)
				.callbackExecutor(new Handler(Looper.getMainLooper())::post).
						addConverterFactory(GsonConverterFactory.create(gson)).build();
	}

	/**
	 * Type 1 adds the JSON header, and the timeout stays at 10 minutes.
	 */
	public static IApiService getService(Context context, int type, String baseUrl){
		return getRetrofit(context, type,baseUrl,10,"").create(IApiService.class);
	}



	public static IApiService getService(Context context){
	return getRetrofit(context, 0,null,10,"").create(IApiService.class);
}

	public static IApiService getServiceTime(Context context,int minutes){
		return getRetrofit(context, 0,null,minutes,"").create(IApiService.class);
	}

	public static IApiService getServiceAddHeader(Context context,int type) {
		return getRetrofit(context, type,null,10,"").create(IApiService.class);
	}
	public static IApiService getServiceAddHeaderEncode(Context context,int type,String encode) {
		return getRetrofit(context, type,null,10,encode).create(IApiService.class);
	}

	/**
	 * Upload timeouts come from the caller's minutes, not the default 10.
	 */
	public static IApiService getUploadVideo(Context context,int type,int minutes) {
		return getRetrofit(context,type,"https://media-store.example/",minutes,"").create(IApiService.class);
	}

	public static IApiService getSDKinfo(Context context){
		return getRetrofit(context, 0,"https://id-provider.example/1.0/Native/",3,"").create(IApiService.class);
	}
	public  static IApiService getServiceNoti(Context context){
		return getRetrofitNoti(context).create(IApiService.class);
	}

}
