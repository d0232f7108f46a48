/*
 * Builds HTTP requests from a RequestData and sends them through one Volley queue, with action
 * choosing the kind of request from the host type. Plain API calls become string requests,
 * POST_OBJECT calls become JSON body requests, uploads become multipart RequestPhoto requests, and
 * WEBVIEW only returns the built URL. Parameters come from the optional default keys and values
 * held here, then from the RequestData keys paired by position with the caller's values, plus a
 * millisecond t value. Replies and failures come back through the inner listeners, which fill the
 * same RequestData and then call its callback's complete or error.
 */
package vcc.lib.requestlibrary.request.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vcc.lib.requestlibrary.request.data.IRequestConfig;
import vcc.lib.requestlibrary.request.data.IRequestData;
import vcc.lib.requestlibrary.request.data.RequestHostType;
import vcc.lib.requestlibrary.request.data.RequestPhoto;
import vcc.lib.requestlibrary.request.model.entity.RequestData;
import vcc.lib.requestlibrary.utils.RequestLogger;
import vn.solvevia.base.utils.helpers.HostOverride;

@SuppressWarnings({"deprecation", "unused"})
public class RequestModel implements IRequestData, IRequestConfig {
    // Instance tag built from the full class name and used for every debug log line here.
    public final String TAG = RequestModel.class.getName();
    // Default parameter names, stored as bytes and turned into UTF-8 text by convert at each use;
    // defaultValues is read at the same index, so it needs at least as many entries as this array.
    private byte[][] defaultKeys;
    private String[] defaultValues;

    // The defaults set here apply to every later GET, POST and JSON request built by this
    // instance, but uploads read only the RequestData keys.
    public void setDefaultKeys(byte[][] defaultKeys) {
        this.defaultKeys = defaultKeys;
    }

    public void setDefaultValues(String[] defaultValues) {
        this.defaultValues = defaultValues;
    }

    // Set only by the constructor; if queue creation throws, the exception is printed and this
    // stays null, which removeCache and destroy check for.
    private RequestQueue requestQueue;

    public RequestModel(Context context) {
        try {
            // The HTTP stack is given HostOverride::rewrite as its URL rewriter, so each URL this
            // queue sends is passed through that method first.
            requestQueue = Volley.newRequestQueue(context, new HurlStack(HostOverride::rewrite));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only WEBVIEW returns a value, the full URL with its query; every other branch either starts
    // an asynchronous request or does nothing and returns null, and the result then arrives
    // through the RequestData callback.
    public String action(RequestData requestData, Object... values)
            throws UnsupportedEncodingException {
        switch (requestData.requestHostType) {
            case UPLOAD_FILE:
            case UPLOAD_IMAGE: {
                upload(requestData, values);
                break;
            }
            case WEBVIEW:
                return createUrl(requestData, values);
            case POST_OBJECT:
                requestOBJApi(requestData, values);
                break;
            case NOTHING:
                break;
            // REQUEST, UPLOAD_VIDEO, SOAP, STATIC_REQUEST and SOCKET all land here and are sent as
            // plain string requests.
            default: {
                requestApi(requestData, values);
                break;
            }
        }

        return null;
    }

    /**
     * create getRequest url of string type
     *
     * @param requestData
     * @return
     * @throws UnsupportedEncodingException
     */
    private String createUrl(RequestData requestData, Object... values)
            throws UnsupportedEncodingException {
        // Example: with no defaults, a base of /list, key id and value 5, the result is
        // /list?t=<millis>&id=5.
        StringBuilder url = new StringBuilder();
        url.append(requestData.getUrl());
        RequestLogger.d(TAG, "createUrl url : " + url);
        // params
        String paramsGet = createGetParams(requestData, values);
        url.append(paramsGet);
        RequestLogger.d(TAG, "createUrl url with params : " + url);

        return url.toString();
    }

    /**
     * create request
     *
     * @param requestData
     * @param values
     * @throws UnsupportedEncodingException
     */
    private void requestApi(final RequestData requestData, Object... values)
            throws UnsupportedEncodingException {

        // requestType is passed straight through as the Volley method code, so REQUEST_GET 0 and
        // REQUEST_POST 1 match Volley's GET and POST codes.
        final int type = requestData.requestType;
        StringBuilder url = new StringBuilder();
        url.append(requestData.getUrl());
        RequestLogger.d(TAG, "requestApi url : " + url);

        // params
        if (requestData.requestType == REQUEST_GET) {
            // Only GET puts parameters in the URL; for POST the URL stays bare and getParams
            // supplies the form body.
            String paramsGet = createGetParams(requestData, values);
            url.append(paramsGet);
            RequestLogger.d(TAG, "requestApi url (GET) with params : " + url);
        }

        // Success and failure go to RequestOnResponse and RequestOnError for the same RequestData,
        // and the values array is captured so getParams can build the POST body when Volley asks
        // for it; the request then gets a TIME_OUT timeout with one retry and is not cached.
        StringRequest mRequest = new StringRequest(type, url.toString(),
                new RequestOnResponse(requestData), new RequestOnError(requestData)) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // When a response has null headers, it is rebuilt with an empty map, because
                    // parseCacheHeaders and the parent parser read the headers map.
                    if (response.headers == null) {
                        // cant just set a new empty map because the member is final.
                        response = new NetworkResponse(
                                response.statusCode,
                                response.data,
                                Collections.<String, String>emptyMap(), // this is the important line, set an empty but non-null map.
                                response.notModified,
                                response.networkTimeMs
                        );
                    }
                    // GET replies are always decoded as UTF-8 whatever the charset header says;
                    // other methods use StringRequest's own parsing, which takes the charset from
                    // the headers.
                    if (type == REQUEST_GET) {
                        return Response.success(
                                new String(response.data, IRequestData.ENCODE),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    return super.parseNetworkResponse(response);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // post params
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                try {
                    // createPostParams returns an empty map for non-POST types; if it throws an
                    // encoding error, the parent's default params are returned instead.
                    return createPostParams(requestData, values);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request sends only this fixed browser User-agent header from here.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("User-agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.84 Safari/537.36");
                return params;
            }

        };
        // setup retry policy
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                IRequestData.TIME_OUT, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // setup nochache request
        mRequest.setShouldCache(false);

        // preLoad is called before the request is queued, so it always runs before complete or
        // error for this request.
        if (requestData.iRequestCallback != null)
            requestData.iRequestCallback.preLoad(requestData);

        // Any cache entry stored under this exact URL string, including its fresh t value, is
        // removed before queueing.
        final Cache cache = requestQueue.getCache();
        if (cache.get(url.toString()) != null) {
            cache.remove(url.toString());
        }

        // execute
        requestQueue.add(mRequest);

    }

    /**
     * request post with param is object
     */
    private void requestOBJApi(final RequestData requestData, Object... values)
            throws UnsupportedEncodingException {

        // Follows the same steps as requestApi, but the parameters go out as a JSON object body
        // and the reply is parsed as JSON.
        final int method = requestData.requestType;
        StringBuilder url = new StringBuilder();
        url.append(requestData.getUrl());
        RequestLogger.d(TAG, "requestApi url : " + url);

        // params set default
        if (requestData.requestType == REQUEST_GET) {
            String paramsGet = createGetParams(requestData, values);
            url.append(paramsGet);
            RequestLogger.d(TAG, "requestApi url (GET) with params : " + url);
        }
        // The body map is built for every method, but createPostObjectParams returns an empty map
        // unless the type is POST, which gives the body {}.
        JSONObject obj = new JSONObject(createPostObjectParams(requestData, values));
        final String requestBody = obj.toString();

        // json object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(method, url.toString(), obj,
                new RequestObjectResponse(requestData), new RequestOnError(requestData)) {
            // These headers replace all others with only the JSON content type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Sends the same JSON text that was given to the constructor, encoded as
                    // UTF-8; null is returned only if that charset is unavailable.
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // setup retry policy
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                IRequestData.TIME_OUT, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // setup nochache request
        jsonObjReq.setShouldCache(false);

        // callback preLoad
        if (requestData.iRequestCallback != null)
            requestData.iRequestCallback.preLoad(requestData);

        final Cache cache = requestQueue.getCache();
        if (cache.get(url.toString()) != null) {
            cache.remove(url.toString());
        }

        // execute
        requestQueue.add(jsonObjReq);

    }

    /**
     * check url, if url contain symbol '?' add it param by symbol '&'.
     *
     * @param url
     * @return
     */
    private String checkUrl(String url) {
        // Example: /up gives /up?t=<millis>, and /up?a=1 gives /up?a=1&t=<millis>.
        String result = "";
        if (url.contains("?")) {
            result = url + "&t=" + Calendar.getInstance().getTimeInMillis();
        } else {
            result = url + "?t=" + Calendar.getInstance().getTimeInMillis();
        }
        return result;
    }

    /**
     * upload file into server
     *
     * @param requestData
     * @param values      values matching the keys, the last one is the file path
     * @throws UnsupportedEncodingException
     */
    private void upload(RequestData requestData, Object... values)
            throws UnsupportedEncodingException {
        // The last value is the file path, so with no values nothing is sent and the callback is
        // never called.
        if (values == null || values.length <= 0) {
            RequestLogger.d(TAG, "update no image path");
            return;
        }

        String url = requestData.getUrl();

        // checkUrl is called again for the log line below, so the logged t value can differ from
        // the one sent.
        RequestPhoto<String> mRequest = new RequestPhoto<String>(checkUrl(url),
                new RequestOnError(requestData), new RequestOnResponse(
                requestData));

        mRequest.setKeys(requestData.getKeys());
        mRequest.setValues(values);
        // The whole values array, file path included, is set as the field values, and its last
        // element also names the file.
        mRequest.setFile(values[values.length - 1].toString());
        mRequest.buildMultipartEntity();

        RequestLogger.d(TAG, "requestApi url (GET) with params : "
                + checkUrl(url));


        // setup retry policy
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                IRequestData.TIME_OUT, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This cache check uses the bare URL, without the t value that checkUrl added to the sent
        // one.
        final Cache cache = requestQueue.getCache();
        if (cache.get(url) != null) {
            cache.remove(url);
        }

        // execute
        requestQueue.add(mRequest);

    }

    public static String convert(byte[] arrByte)
            throws UnsupportedEncodingException {
        // A null or empty array gives null, not an empty string, so a key like that appears as the
        // text null in GET params and as a null map key in POST params.
        if (arrByte != null && arrByte.length > 0) {
            return new String(arrByte, IRequestData.ENCODE);
        }

        return null;
    }

    /**
     * create params for get request.
     *
     * @param requestData
     * @param values
     * @return
     * @throws UnsupportedEncodingException
     */
    private String createGetParams(RequestData requestData, Object... values)
            throws UnsupportedEncodingException {
        // Every query starts with ?t=<millis>, so the base URL is expected to carry no query of
        // its own; example: default k to v, key id and value 5 give ?t=<millis>&k=v&id=5.
        StringBuilder paramsUrl = new StringBuilder();
        // milliseconds
        paramsUrl.append("?t=" + System.currentTimeMillis());

        // add default key, values
        if (defaultKeys != null && defaultKeys.length > 0) {
            for (int index = 0; index < defaultKeys.length; index++) {
                // Keys and values are appended without URL encoding, and each value uses its
                // string form, so a null default value appears as null.
                paramsUrl.append(IRequestData.URL_PARAMS_SEPERATE + convert(defaultKeys[index])
                        + IRequestData.URL_KEY_VALUE_SEPERATE + defaultValues[index]);
            }
        }

        // add key, values
        String[] keys = requestData.getKeys();
        // If there are fewer values than keys, or no values at all, the request keys are left out
        // with no error; extra values beyond the keys are ignored.
        if (validateKeyAndValue(keys, values)) {
            for (int index = 0; index < keys.length; index++) {
                paramsUrl.append(URL_PARAMS_SEPERATE + keys[index]
                        + IRequestData.URL_KEY_VALUE_SEPERATE + values[index]);
            }
        }

        return paramsUrl.toString();
    }

    /**
     * create params post request.
     *
     * @param requestData
     * @param values
     * @return
     * @throws UnsupportedEncodingException
     */
    private Map<String, String> createPostParams(RequestData requestData,
                                                 Object... values) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();

        // Only POST builds a body; for any other type an empty map is returned, so GET requests
        // send no form fields.
        if (requestData.requestType != IRequestData.REQUEST_POST)
            return params;

        // add default key, values
        if (defaultKeys != null && defaultKeys.length > 0) {
            for (int index = 0; index < defaultKeys.length; index++) {
                String defaultValue = "";
                // A null or empty default value is sent as an empty string, so no default entry
                // holds null.
                if (!TextUtils.isEmpty(defaultValues[index])) {
                    defaultValue = defaultValues[index];
                }

                params.put(convert(defaultKeys[index]), defaultValue);
            }
        }

        String[] keys = requestData.getKeys();
        if (validateKeyAndValue(keys, values)) {
            for (int index = 0; index < keys.length; index++) {
                params.put(keys[index], values[index].toString());
            }
        }

        // t is put last, so a default or request key named t is overwritten with the current time.
        params.put("t", "" + System.currentTimeMillis());
        RequestLogger.d(TAG, "requestApi url (POST) with params : "
                + params.toString());
        return params;
    }

    /**
     * create params post request.
     *
     * @param requestData
     * @param values
     * @return
     * @throws UnsupportedEncodingException
     */
    private Map<String, Object> createPostObjectParams(RequestData requestData,
                                                       Object... values) throws UnsupportedEncodingException {
        Map<String, Object> params = new HashMap<String, Object>();

        if (requestData.requestType != IRequestData.REQUEST_POST)
            return params;

        // add default key, values
        if (defaultKeys != null && defaultKeys.length > 0) {
            for (int index = 0; index < defaultKeys.length; index++) {
                String defaultValue = "";
                if (!TextUtils.isEmpty(defaultValues[index])) {
                    defaultValue = defaultValues[index];
                }

                params.put(convert(defaultKeys[index]), defaultValue);
            }
        }

        String[] keys = requestData.getKeys();
        if (validateKeyAndValue(keys, values)) {
            for (int index = 0; index < keys.length; index++) {
                // Values are stored as given, not as text, so JSONObject keeps their types; for
                // example, the number 5 is sent as 5, not as "5".
                params.put(keys[index], values[index]);
            }
        }

        params.put("t", "" + System.currentTimeMillis());
        RequestLogger.d(TAG, "requestApi url (POST) with params : "
                + params.toString());
        return params;
    }

    /**
     * @param keys
     * @param values
     * @return
     */
    private boolean validateKeyAndValue(String[] keys, Object[] values) {
        // Returns true for null or empty keys; otherwise it needs at least as many values as keys,
        // so keys a, b with values 1 fail, and with values 1, 2, 3 pass.
        if (keys == null)
            return true;
        if (keys.length == 0)
            return true;

        if (keys.length <= 0 || values == null || values.length <= 0
                || keys.length > values.length) {
            return false;
        }

        return true;
    }

    // Clears the whole queue cache, not only entries for one URL, and does nothing if the queue or
    // its cache is missing.
    public void removeCache() {
        if (requestQueue == null) return;
        if (requestQueue.getCache() == null) return;

        requestQueue.getCache().clear();
    }

    // Returns early when the queue or its cache is null; otherwise it stops the queue this
    // instance created.
    public void destroy() {
        if (requestQueue == null) return;
        if (requestQueue.getCache() == null) return;

        requestQueue.stop();

    }

    /**
     * async listener
     */
    private class RequestOnResponse implements
            Response.Listener<String> {
        /**
         * The RequestData whose parseData and callback receive this reply.
         */
        private RequestData requestData;

        public RequestOnResponse(RequestData requestData) {
            this.requestData = requestData;
        }

        @Override
        public void onResponse(String response) {

            try {

                // parseData fills the RequestData from the raw text before complete is called; an
                // exception from either is caught, its message is passed to errorInComplete, and
                // error is then called.
                requestData.parseData(response);

                if (requestData.iRequestCallback != null) {
                    requestData.iRequestCallback.complete(requestData);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (requestData != null && requestData.iRequestCallback != null) {
                    requestData.errorInComplete(e.getMessage());

                    requestData.iRequestCallback.error(requestData);
                }

            }

        }
    }

    /**
     * async listener
     */
    private class RequestObjectResponse implements
            Response.Listener<JSONObject> {
        private RequestData requestData;

        public RequestObjectResponse(RequestData requestData) {
            this.requestData = requestData;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The JSON reply is turned back into text, so RequestData parses it the same way
                // as on the string path.
                requestData.parseData(response.toString());

                if (requestData.iRequestCallback != null) {
                    requestData.iRequestCallback.complete(requestData);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (requestData != null && requestData.iRequestCallback != null) {
                    requestData.errorInComplete(e.getMessage());

                    requestData.iRequestCallback.error(requestData);
                }

            }

        }
    }

    /**
     * async error listener
     */
    private class RequestOnError implements Response.ErrorListener {

        private RequestData requestData;

        public RequestOnError(RequestData requestData) {
            this.requestData = requestData;
        }



        @Override
        public void onErrorResponse(VolleyError error) {

            try {
                // parseError records the Volley failure on the RequestData before error is called;
                // an exception from either is only printed, and no further callback is made.
                requestData.parseError(error);
                if (requestData.iRequestCallback != null) {
                    requestData.iRequestCallback.error(requestData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
