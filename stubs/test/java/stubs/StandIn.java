package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import vn.solvevia.base.utils.helpers.HostOverride;

/**
 * Stand-in for the app's outside servers, in-process on okhttp3 mockwebserver. start() points the
 * app at it through the one setting (HostOverride's system property). Each server registers its
 * routes by path; a request is answered by the route of its Host header and path, else of its path.
 * Every request is kept, so a test can read back what arrived.
 */
public class StandIn extends Dispatcher {

    /** One route's answer to a request, from what the request carries. */
    public interface Route {
        MockResponse answer(Call call) throws Exception;
    }

    /** A received request with its parameters: query, form or multipart fields, and uploaded files. */
    public static class Call {
        public final RecordedRequest request;
        public final String body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Call(RecordedRequest request) throws IOException {
            this.request = request;
            HttpUrl url = request.getRequestUrl();
            for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
            String type = request.getHeader("Content-Type");
            Buffer buffer = request.getBody().clone();
            if (type != null && type.startsWith("multipart/")) {
                body = "";
                try (MultipartReader reader = new MultipartReader(buffer, MediaType.get(type).parameter("boundary"))) {
                    MultipartReader.Part part;
                    while ((part = reader.nextPart()) != null) {
                        String disposition = part.headers().get("Content-Disposition");
                        String name = disposition.replaceAll("^[^;]*; name=\"([^\"]*)\".*", "$1");
                        byte[] bytes = part.body().readByteArray();
                        if (disposition.contains("filename=")) files.put(name, bytes);
                        else params.put(name, new String(bytes, "UTF-8"));
                    }
                }
            } else {
                body = buffer.readUtf8();
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    HttpUrl form = HttpUrl.get("http://form/?" + body);
                    for (String name : form.queryParameterNames()) params.put(name, form.queryParameter(name));
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public final MockWebServer server = new MockWebServer();
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, java.util.Queue<MockResponse>> once = new java.util.concurrent.ConcurrentHashMap<>();

    public static StandIn start() throws IOException {
        StandIn standIn = new StandIn();
        standIn.server.setDispatcher(standIn);
        standIn.server.start();
        System.setProperty(HostOverride.PROPERTY, standIn.server.url("/").toString());
        return standIn;
    }

    public void stop() throws IOException {
        System.clearProperty(HostOverride.PROPERTY);
        try {
            server.shutdown();
        } catch (IOException stillOpen) {
            // web sockets the app still holds are dropped with the server
        }
    }

    /**
     * Routes requests to this path (of the URL as the app wrote it) to route; host may be null. A
     * path ending in "/" with a host takes every file directly under it.
     */
    public void route(String host, String path, Route route) {
        routes.put(host == null ? path : host + path, route);
    }

    /** The next request for this path gets this answer instead of its route's (a failure, say). */
    public void answerOnce(String path, MockResponse answer) {
        once.computeIfAbsent(path, key -> new java.util.concurrent.ConcurrentLinkedQueue<>()).add(answer);
    }

    /** The path of an app URL, as requests for it arrive here. */
    public static String pathOf(String url) {
        return HttpUrl.get(url).encodedPath();
    }

    /** Requests that arrived for this path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> result = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) if (call.request.getRequestUrl().encodedPath().equals(path)) result.add(call);
        }
        return result;
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            Call call = new Call(request);
            calls.add(call);
            String path = request.getRequestUrl().encodedPath();
            MockResponse instead = once.containsKey(path) ? once.get(path).poll() : null;
            if (instead != null) return instead;
            Route route = routes.get(request.getHeader("Host") + path);
            if (route == null) route = routes.get(path);
            String folder = path.substring(0, path.lastIndexOf('/') + 1);
            if (route == null) route = routes.get(request.getHeader("Host") + folder);
            if (route == null) return new MockResponse().setResponseCode(404).setBody("{\"result\":\"ERROR\"}");
            return route.answer(call);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    public static MockResponse json(Object json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.toString());
    }
}
