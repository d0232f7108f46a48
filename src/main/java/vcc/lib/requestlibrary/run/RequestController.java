/*
 * A process-wide singleton that owns one RequestModel bound to the application context and
 * forwards each request to its action method, returning that method's string.
 */
package vcc.lib.requestlibrary.run;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import vcc.lib.requestlibrary.request.data.IRequestError;
import vcc.lib.requestlibrary.request.model.RequestModel;
import vcc.lib.requestlibrary.request.model.entity.RequestData;

/**
 * The one shared entry of the library: holds a RequestModel for the application context and hands
 * it every request.
 */
public class RequestController implements IRequestError {
    private static RequestController instance;
    private Context context;
    private RequestModel requestModel;

    /**
     * Lazily created under the class lock.
     */
    public static synchronized RequestController getInstance() {
        if (instance == null) instance = new RequestController();
        return instance;
    }

    /**
     * A new model is made only the first time or when the application context differs, so repeated
     * calls from screens reuse it.
     */
    public synchronized void setContext(Context context) {
        Context appContext = context.getApplicationContext();
        if (requestModel == null || this.context != appContext) {
            this.context = appContext;
            requestModel = new RequestModel(appContext);
        }
    }

    public String requestApi(RequestData requestData, Object... values) throws UnsupportedEncodingException {
        // Calling before setContext throws IllegalStateException.
        if (requestModel == null) throw new IllegalStateException(ERROR_INIT_REQUEST_CONTROLLER);
        return requestModel.action(requestData, values);
    }
}
