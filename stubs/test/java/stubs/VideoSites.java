package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the video sites whose thumbnails a message's video block asks for: Vimeo's video
 * API (/api/v2/video/{id}.json) and Wistia's oEmbed (/oembed?url=…/medias/{id}). Each answers, for
 * a video it holds, that video's thumbnail address; an unknown id gets 404.
 */
public class VideoSites {
    public final Set<String> vimeoVideos = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> wistiaVideos = Collections.synchronizedSet(new HashSet<>());

    public VideoSites(StandIn standIn) {
        standIn.route("vimeo.com", "/api/v2/video/", call -> {
            String file = call.request.getRequestUrl().pathSegments().get(3);
            String id = file.replaceAll("\\.json$", "");
            if (!vimeoVideos.contains(id)) return new MockResponse().setResponseCode(404);
            return StandIn.json(new JSONArray().put(new JSONObject().put("id", id)
                    .put("thumbnail_large", "https://i.vimeocdn.com/video/" + id + "_640.jpg")));
        });
        standIn.route("fast.wistia.com", "/oembed", call -> {
            HttpUrl media = HttpUrl.parse(call.param("url"));
            String id = media == null ? "" : media.pathSegments().get(media.pathSize() - 1);
            if (!wistiaVideos.contains(id)) return new MockResponse().setResponseCode(404);
            return StandIn.json(new JSONObject().put("type", "video")
                    .put("thumbnail_url", "https://embed-ssl.wistia.com/deliveries/" + id + ".jpg?image_crop_resized=200x120"));
        });
    }
}
