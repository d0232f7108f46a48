/*
 * A Volley POST request that sends a multipart form body built ahead of time and hands the answer
 * to its listener as a decoded string. Callers set keys, values and the file path, then call
 * buildMultipartEntity before queueing; getBody only returns what that call stored.
 */
package vcc.lib.requestlibrary.request.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

/**
 * A multipart POST: a text part for each key but the last, paired with the value at its index, and
 * the file under the last key.
 */
public class RequestPhoto<T> extends Request<T> {
    /**
     * Fixed per request from the clock; the same value starts each part and is named in the
     * content type.
     */
    private final String boundary = "----RequestPhoto" + System.currentTimeMillis();
    private final Response.Listener<T> listener;
    private String[] keys;
    private Object[] values;
    private String file;
    private byte[] body;

    public RequestPhoto(String url, Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void buildMultipartEntity() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // With keys {"uid","token","photo"} and values {"7","abc"}, text parts uid=7 and
            // token=abc come first, then the file under photo; values needs at least keys.length −
            // 1 entries.
            int last = keys.length - 1;
            for (int index = 0; index < last; index++) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keys[index]
                        + "\"\r\n\r\n" + values[index] + "\r\n").getBytes(IRequestData.ENCODE));
            }
            File upload = new File(file);
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keys[last]
                    + "\"; filename=\"" + upload.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(IRequestData.ENCODE));
            // The whole file is read into memory and sent as raw octets.
            out.write(Files.readAllBytes(upload.toPath()));
            // The closing boundary carries two trailing dashes to end the form.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(IRequestData.ENCODE));
        } catch (IOException e) {
            e.printStackTrace();
        }
        body = out.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with IRequestData.ENCODE and cast unchecked to T, so listeners
            // must take a String.
            return Response.success((T) new String(response.data, IRequestData.ENCODE),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
