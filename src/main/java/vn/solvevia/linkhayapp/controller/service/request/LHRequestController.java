/*
 * Base for the app's request controllers. The constructor gets the RequestController instance,
 * sets the given Context on it and creates a preference helper, and subclasses keep both.
 * createUrlParams turns a request's keys and values into a query string, but only after
 * validateKeyAndValue confirms there are enough values.
 */
package vn.solvevia.linkhayapp.controller.service.request;

import android.content.Context;

import vcc.lib.requestlibrary.request.model.entity.RequestData;
import vcc.lib.requestlibrary.run.RequestController;

import vn.solvevia.linkhayapp.ultility.MySharePreference;

public class LHRequestController implements IRequestData {
    protected RequestController requestController;
    protected MySharePreference myPreference;

    public LHRequestController(Context context) {
        this.requestController = RequestController.getInstance();
        this.requestController.setContext(context);

        myPreference = new MySharePreference();
    }

    /**
     * Pairs keys and values by index into "?k1=v1&k2=v2"; for keys {a, b} and values {x, y} the
     * result is "?a=x&b=y". Values past the key count are dropped and nothing is encoded. Failed
     * validation or any exception yields an empty string.
     */
    protected String createUrlParams(RequestData requestData, String... param) {
        try {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            String[] keys = requestData.getKeys();
            if (!validateKeyAndValue(keys, param)) {
                return sb.toString();
            }
            for (int i = 0; i < keys.length; i++) {
                sb.append((first ? "?" : "&") + keys[i] + "=" + param[i]);
                first = false;
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null or empty key list passes. Otherwise the values must be non-null and at least as many
     * as the keys.
     */
    private boolean validateKeyAndValue(String[] keys, Object[] objects) {
        if (keys == null) return true;
        if (keys.length == 0) return true;
        if (keys.length <= 0 || objects == null || objects.length <= 0
                || keys.length > objects.length)
            return false;
        return true;
    }

}
