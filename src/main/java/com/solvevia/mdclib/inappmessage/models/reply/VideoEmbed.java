/*
 * Describes one embedded video entry read by Gson from a reply's data payload and shows a
 * clickable thumbnail for it. display picks the host from the provider string.
 * loadProviderThumbnail then either builds a YouTube thumbnail URL directly or asks the Vimeo or
 * Wistia API for one over Retrofit. Network replies are posted to the main looper before
 * loadThumbnail hands the image to Glide and sets a click that opens the video page. Unknown
 * hosts, HTTP errors and failed requests fall back to showPreview, which shows a fixed icon that
 * opens the caller's link.
 */
package com.solvevia.mdclib.inappmessage.models.reply;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.annotations.SerializedName;
import com.solvevia.mdclib.util.Logger2;
import com.solvevia.mdcsdk.R;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;
import vn.solvevia.base.utils.helpers.HostOverride;

public class VideoEmbed implements Serializable
{

    /**
     * Fields are filled by Gson from the matching JSON keys. Only id and provider drive display;
     * the others are returned as-is by the getters.
     */
    @SerializedName("type")
    private String   type;
    @SerializedName("width")
    private String   width;
    @SerializedName("height")
    private String   height;
    @SerializedName("text")
    private String   text;
    @SerializedName("link")
    private String   link;
    @SerializedName("id")
    private String   id;
    @SerializedName("url")
    private String   url;
    @SerializedName("provider")
    private String   provider;
    @SerializedName("style")
    private String   style;

    public VideoEmbed()
    {
    }

    private VideoApi createApi(String url)
    {
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor()).build();
        Retrofit retrofit = new Retrofit.Builder().client(httpClient).baseUrl(url).build();
        return retrofit.create(VideoApi.class);
    }

    /**
     * Fallback path. It posts to the view's thread so it can be called from a Retrofit callback,
     * then shows the fixed preview icon and opens the given link on click.
     */
    private void showPreview(Context context, ImageView imageView, String link)
    {
        imageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                imageView.setImageResource(R.drawable.ic_video_preview);
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntentSafely(context, intent);
                    }
                });
            }
        });
    }

    /**
     * Glide shows the preview icon while loading and if loading fails. On success, the image is
     * darkened with the transparency color and labelYtb is shown. On failure, labelYtb is hidden.
     * Both listener methods return false, so Glide still puts the result or error drawable into
     * the view. A click opens link, which here is the provider's page URL, not the link passed to
     * display.
     */
    private void loadThumbnail(final Context context, final ImageView imageView, final String link, String thumbnail, final ImageView labelYtb)
    {
        // LOAD IMAGEVIEW FROM URL
        RequestListener<Drawable> listener = new RequestListener<Drawable>()
        {
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                labelYtb.setVisibility(View.GONE);
                return false;
            }

            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                int colorFilter = ContextCompat.getColor(context, R.color.transparency);
                imageView.setColorFilter(colorFilter, PorterDuff.Mode.DARKEN);
                labelYtb.setVisibility(View.VISIBLE);
                return false;
            }
        };

        Glide.with(context).load(thumbnail).placeholder(R.drawable.ic_video_preview).error(R.drawable.ic_video_preview).listener(listener).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntentSafely(context, intent);
            }
        });
    }

    /**
     * YouTube needs no network call, so it returns after loading. Vimeo and Wistia assign both
     * request and callback, then fall through to enqueue. Every other provider returns through
     * showPreview, so request and callback are always set when enqueue is reached.
     */
    private void loadProviderThumbnail(final Context context, VideoProvider provider, final String videoID, final ImageView imageView, final ImageView labelYtb, final String link)
    {
        Call<ResponseBody> request;
        Callback<ResponseBody> callback;
        switch (provider)
        {
            case YOUTUBE:
                String url = "http://www.youtube.com/watch?v=" + videoID;
                String thumbnail = "http://img.youtube.com/vi/" + videoID + "/mqdefault.jpg";
                loadThumbnail(context, imageView, url, thumbnail, labelYtb);
                return;
            case VIMEO:
                String vimeoUrl = "http://vimeo.com/api/v2/video/" + videoID + ".json";
                String baseUrl = "http://vimeo.com/api/v2/";
                VideoApi api = createApi(baseUrl);
                request = api.fetch(vimeoUrl);
                callback = new Callback<ResponseBody>()
                {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        if (response.isSuccessful())
                        {
                            JSONObject jsonResult = new JSONObject();
                            try
                            {
                                // The Vimeo v2 endpoint returns a JSON array, and the thumbnail is
                                // read from its first object. If the body can't be read or parsed,
                                // jsonResult stays an empty object, so thumbnailVimeo becomes "".
                                JSONArray jsonArray = new JSONArray(response.body().string());
                                jsonResult = jsonArray.optJSONObject(0);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                Logger2.error("Couldn't read response body: " + e.getMessage());
                            }
                            finally
                            {
                                // Closes the body on every path, including after a read or parse
                                // error.
                                response.body().close();
                            }

                            final String thumbnailVimeo = jsonResult.optString("thumbnail_large");
                            // Posts to the main looper so Glide and view changes run on the UI
                            // thread.
                            new Handler(context.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    String url = "http://player.vimeo.com/video/" + videoID;
                                    loadThumbnail(context, imageView, url, thumbnailVimeo, labelYtb);

                                }
                            });

                        }
                        else
                        {
                            // A non-2xx reply shows the static preview that opens the caller's
                            // link instead of the Vimeo player URL.
                            showPreview(context, imageView, link);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        showPreview(context, imageView, link);
                    }
                };
                break;
            case WISTIA:
                final String baseWistiaUrl = "http://fast.wistia.com/";
                String wistiaUrl = "http://fast.wistia.com/oembed?url=http://home.wistia.com/medias/" + videoID;
                VideoApi wistiaApi = createApi(baseWistiaUrl);
                request = wistiaApi.fetch(wistiaUrl);
                callback = new Callback<ResponseBody>()
                {
                    // Held in a field of the callback so the posted Runnable can read the value
                    // chosen in the if/else below.
                    private String thumbnail;

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        if (response.isSuccessful())
                        {
                            // The click target is the Wistia iframe player URL, not the oEmbed URL
                            // that was fetched.
                            String url = "http://fast.wistia.net/embed/iframe/" + videoID;
                            JSONObject jsonResult = new JSONObject();
                            try
                            {
                                jsonResult = new JSONObject(response.body().string());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                Logger2.error("ErrorObject", "Couldn't read response body: " + e.getMessage());
                            }
                            finally
                            {
                                response.body().close();
                            }
                            String thumbnailUrl = jsonResult.optString("thumbnail_url");
                            int cropResizedIndex = thumbnailUrl.indexOf("?image_crop_resized");
                            if (cropResizedIndex > 0)
                            {
                                thumbnail = thumbnailUrl.substring(0, cropResizedIndex);
                            }
                            else
                            {
                                thumbnail = thumbnailUrl;
                            }

                            new Handler(context.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    loadThumbnail(context, imageView, url, thumbnail, labelYtb);
                                }
                            });
                        }
                        else
                        {
                            showPreview(context, imageView, link);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        showPreview(context, imageView, link);

                    }
                };
                break;
            default:
                showPreview(context, imageView, link);
                return;

        }
        request.enqueue(callback);
    }

    /**
     * Checks that some app can handle the intent before starting it. Calling startActivity with no
     * handler would throw ActivityNotFoundException, so the method logs a warning instead.
     */
    private static void startIntentSafely(Context context, Intent intent)
    {
        if (null == context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY))
        {
            Logger2.warn("This device has no application that can handle the Uri passed in");
        }
        else
        {
            context.startActivity(intent);
        }
    }

    interface VideoApi
    {
        @GET
        Call<ResponseBody> fetch(
            @Url String url
        );
    }

    /**
     * Matches exact lowercase names only. Any other value, including a different case or none,
     * becomes UNKNOWN.
     */
    private VideoProvider getProvider()
    {
        VideoProvider videoProvider = null;
        // Switching on a null String throws NullPointerException, so a missing provider is mapped
        // to "" first and ends in the default branch.
        switch (provider == null ? "" : provider)
        {
            case "youtube":
                videoProvider = VideoProvider.YOUTUBE;
                break;
            case "vimeo":
                videoProvider = VideoProvider.VIMEO;
                break;
            case "wistia":
                videoProvider = VideoProvider.WISTIA;
                break;
            default:
                videoProvider = VideoProvider.UNKNOWN;
        }

        return videoProvider;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Definir imagem miniatura para o video.
     */

    public void display(Context context, ImageView imageView, ImageView labelYtb, String link)
    {
        // Uses id as the host's video ID. The caller's link is used only by the showPreview
        // fallback.
        loadProviderThumbnail(context, getProvider(), id, imageView, labelYtb, link);
    }

    public String getText()
    {
        return text;
    }

    public String getStyle()
    {
        return style;
    }

    public String getLink()
    {
        return link;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Width and height are kept as the raw strings from the payload. Nothing here parses or
     * applies them.
     */
    public String getWidth()
    {
        return width;
    }

    public String getHeight()
    {
        return height;
    }
}
