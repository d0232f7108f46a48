/*
 * Wraps one request for the request library. The constructor reads an AppController.Data entry to
 * set the method, host type, keys and full URL. The overridden callbacks turn the server's reply
 * or failure into object, code and messenger. A reply is first tried as a JSON object or array,
 * then mapped by Gson onto the model class when one was given, and the raw string is kept when
 * both give nothing.
 */
package vn.solvevia.linkhayapp.controller.service.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.data.RequestHostType;
import vcc.lib.requestlibrary.request.model.entity.RequestData;

import vn.solvevia.base.utils.libraries.Logger;
import vn.solvevia.linkhayapp.ultility.GsonUtil;
import vn.solvevia.linkhayapp.ultility.LogUtils;

public class LHRequestData extends RequestData implements IRequestConfig {
    private final String TAG = LHRequestData.class.getName();
    private String api;

    public Gson gson;
    public Object object;
    /**
     * Holds the object passed as type, normally an AppController.Data entry.
     */
    public Object type;

    /**
     * code is set only on failure paths: 0 when parsing throws, and the HTTP status or -1 on
     * errors. messenger holds the matching message.
     */
    public int code;
    public String messenger;

    public LHRequestData(IRequestCallback callback, Object obj, Class<?> clazz, Object type) {
        try {
            gson = GsonUtil.newInstance();
            this.type = type;
            int methodType = 0;
            byte[][] keys = null;
            RequestHostType requestHostType = null;
            // Any other type leaves method 0, a null host type and an empty key table, so no URL
            // is built.
            if (type instanceof AppController.Data) {
                AppController.Data data = (AppController.Data) type;
                methodType = data.type;
                api = convert(data.tag);
                requestHostType = data.hostType;
                keys = data.keys;
            } else {
                keys = new byte[0][0];
            }

            setData(methodType, requestHostType, callback, obj, clazz, keys);

            // STATIC_REQUEST treats the path as a complete address. Every other host type, WEBVIEW
            // included, gets the release base prefixed, for example release base plus API_LOGIN.
            if (requestHostType != null) {
                switch (requestHostType) {
                    case STATIC_REQUEST:
                        url = api;
                        break;
                    case WEBVIEW:
                        String baseUrl = convert(IRequestConfig.API_LOAD_CONFIG_RELEASE);
                        LogUtils.e("API: " + baseUrl);
                        url = baseUrl + api;
                        break;
                    default:
                        String defaultBaseUrl = convert(IRequestConfig.API_LOAD_CONFIG_RELEASE);
                        LogUtils.e("API: " + defaultBaseUrl);
                        url = defaultBaseUrl + api;
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are only printed, which can leave the object partly set up with no URL.
            e.printStackTrace();
        }
    }

    @Override
    public String parseUrl() {
        // Returns null for a NOTHING host type or when no host type was set; otherwise returns the
        // URL built in the constructor.
        if (requestHostType != null)
            switch (requestHostType) {
                case NOTHING:
                    return null;
                default:
                    return url;
            }
        return null;
    }

    @Override
    public void parseData(String response) {
        try {
            // parse yields a JSONObject, a JSONArray or null, and parseModel may then replace it
            // with the model instance.
            object = parse(response);
            if (object instanceof JSONObject) {
                object = new JSONObject(response);
                parseModel(response, null);
            } else {
                parseModel(response, null);
            }
            // Covers non-JSON text with no model class, and Gson returning null, as it does for an
            // empty body.
            if (object == null) {
                object = response;
            }
        } catch (Exception e) {
            // A malformed reply is still handed on as the raw string, with code 0 and the
            // exception message.
            code = 0;
            messenger = e.getMessage();
            object = response;
        }
    }

    @Override
    public void parseError(VolleyError volleyError) {
        // The HTTP status, or -1 when no response came (as for an incomplete request).
        code = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1;
        messenger = volleyError.getMessage();
    }

    @Override
    public void errorInComplete(String message) {
        // Uses the same -1 code as a network error that got no response.
        code = -1;
        messenger = message;
    }

    public String getApi() {
        return api;
    }

    // Parses json into the model class, falling back to fallbackJson when that fails
    private void parseModel(String json, String fallbackJson) {
        if (classModel == null) {
            return;
        }
        try {
            object = gson.fromJson(json, classModel);
        } catch (JsonSyntaxException e) {
            try {
                if (!TextUtils.isEmpty(fallbackJson)) {
                    object = gson.fromJson(fallbackJson, classModel);
                }
            } catch (JsonSyntaxException e1) {
                Logger.i(TAG, "parse json array error");
            }
        }
    }


    /**
     * Tries an object first, then an array; anything else, null input included, returns null.
     */
    private Object parse(String result) {
        Object object = null;
        try {
            object = new JSONObject(result);
        } catch (Exception e) {
            try {
                object = new JSONArray(result);
            } catch (Exception e1) {
            }
        }
        return object;
    }
}
