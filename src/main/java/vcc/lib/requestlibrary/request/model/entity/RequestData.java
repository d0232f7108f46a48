/*
 * Holds what one request needs: setData fills the method, host type, callback, a payload object,
 * the model class and byte-encoded key names, which RequestModel reads back; subclasses supply the
 * url and the response hooks.
 */
package vcc.lib.requestlibrary.request.model.entity;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.data.RequestHostType;
import vcc.lib.requestlibrary.request.model.RequestModel;

/**
 * One request: its method, host type, keys and callback, as RequestModel reads them. Subclasses
 * build the url and parse what comes back.
 */
public abstract class RequestData {
    public int requestType;
    public RequestHostType requestHostType;
    public IRequestCallback iRequestCallback;
    public Object obj;
    public Class<?> classModel;
    public String url;
    /**
     * Stored as byte arrays and turned into strings on every getKeys call.
     */
    private byte[][] keys;

    public void setData(int requestType, RequestHostType requestHostType, IRequestCallback iRequestCallback,
                        Object obj, Class<?> classModel, byte[][] keys) {
        this.requestType = requestType;
        this.requestHostType = requestHostType;
        this.iRequestCallback = iRequestCallback;
        this.obj = obj;
        this.classModel = classModel;
        this.keys = keys;
    }

    /**
     * Null when no keys were set; otherwise one string per key, in order, each through
     * RequestModel.convert.
     */
    public String[] getKeys() throws UnsupportedEncodingException {
        if (keys == null) return null;
        String[] result = new String[keys.length];
        for (int index = 0; index < keys.length; index++) {
            result[index] = convert(keys[index]);
        }
        return result;
    }

    protected String convert(byte[] arrByte) throws UnsupportedEncodingException {
        return RequestModel.convert(arrByte);
    }

    /**
     * Goes through parseUrl, so a subclass overriding parseUrl decides the url; by default it is
     * the public url field.
     */
    public String getUrl() {
        return parseUrl();
    }

    public String parseUrl() {
        return url;
    }

    public abstract void parseData(String response);

    public abstract void parseError(VolleyError volleyError);

    public abstract void errorInComplete(String message);
}
