package vn.solvevia.base.utils.helpers;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The one setting that sends the app's outside HTTP requests to another server (the stand-ins of
 * stubs/): the system property "linkhay.hosts", e.g. "http://127.0.0.1:8080". Requests keep their
 * paths and queries, and carry their first host in the Host header where the client allows it.
 * Unset, nothing changes.
 */
public final class HostOverride {
    public static final String PROPERTY = "linkhay.hosts";

    private HostOverride() {
    }

    public static String rewrite(String url) {
        HttpUrl target = target();
        HttpUrl given = url == null ? null : HttpUrl.parse(url);
        if (target == null || given == null) return url;
        return given.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public static Interceptor interceptor() {
        return chain -> {
            okhttp3.Request request = chain.request();
            if (target() == null) return chain.proceed(request);
            return chain.proceed(request.newBuilder().url(rewrite(request.url().toString()))
                    .header("Host", request.url().host()).build());
        };
    }

    private static HttpUrl target() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }
}
