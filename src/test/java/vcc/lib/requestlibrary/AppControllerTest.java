/*
 * Drives each kind of AppController request against the Backend fake and checks two things: what
 * the callback received, and what the server recorded. Each test hands a Result to one controller
 * call, then blocks in Result.await, which pumps the main looper through Wait.until until complete
 * or error has fired. The class implements IRequestConfig so that the API path and parameter
 * constants are in scope. Backend.path and Backend.name turn those constants into the names the
 * server sees.
 */
package vcc.lib.requestlibrary;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.Backend;
import stubs.StandIn;
import testing.AppTest;
import testing.Wait;
import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.model.entity.RequestData;
import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.controller.service.request.IRequestConfig;
import vn.solvevia.linkhayapp.controller.service.request.LHRequestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** R1: each request kind through AppController and the request library, against the backend stand-in. */
public class AppControllerTest extends AppTest implements IRequestConfig {
    /**
     * A new controller is built before each test, bound to the Robolectric application.
     */
    private AppController controller;

    /**
     * Records which callback fired. The casts assume the request library always hands back an
     * LHRequestData.
     */
    static class Result implements IRequestCallback {
        LHRequestData completed, failed;

        public void complete(RequestData requestData) {
            completed = (LHRequestData) requestData;
        }

        public void error(RequestData requestData) {
            failed = (LHRequestData) requestData;
        }

        public void preLoad(RequestData requestData) {
        }

        /**
         * If both fields were set, completed wins. If neither arrives within Wait's 15-second
         * limit, the test fails.
         */
        LHRequestData await() {
            Wait.until(() -> completed != null || failed != null);
            return completed != null ? completed : failed;
        }
    }

    @Before
    public void setUp() throws Exception {
        controller = new AppController(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getAnswerIsParsedIntoJson() throws Exception {
        Result result = new Result();
        controller.getCatListForPost(result, null, "7", "token");
        // The GET answer must already be parsed into a JSONObject. Entry 1 of data must carry the
        // name in Backend.CATEGORIES[1][1], and the first recorded call must carry member id "7".
        JSONObject answer = (JSONObject) result.await().object;
        assertEquals("OK", answer.getString("result"));
        assertEquals(Backend.CATEGORIES[1][1], answer.getJSONArray("data").getJSONObject(1).getString("name"));
        assertEquals("7", standIn.callsTo(Backend.path(API_GET_CAT_LIST_FOR_POST)).get(0).param(Backend.name(PARAMS_MEMBER_ID)));
    }

    @Test
    public void formPostCarriesItsFields() throws Exception {
        Result result = new Result();
        controller.logout(result, null, "token");
        assertEquals("OK", ((JSONObject) result.await().object).getString("result"));
        StandIn.Call call = standIn.callsTo(Backend.path(API_LOGOUT)).get(0);
        assertEquals("POST", call.request.getMethod());
        assertEquals("token", call.param(Backend.name(PARAMS_LINKHAY_TOKEN)));
    }

    @Test
    public void jsonPostKeepsTypedValues() throws Exception {
        Result result = new Result();
        JSONArray media = new JSONArray().put(new JSONObject().put("media_key", "k1"));
        // The category id goes in as int 2 and must come back from the stored JSON as a number, so
        // get returns 2 rather than the string "2".
        controller.postMultiImage(result, null, "pk1", "title", "des", 2, "token", media);
        assertEquals("OK", ((JSONObject) result.await().object).getString("result"));
        JSONObject post = backend.posts.get(0);
        assertEquals(2, post.get(Backend.name(PARAMS_CAT_ID)));
        assertEquals("k1", post.getJSONArray(Backend.name(PARAMS_MEDIA_INFO)).getJSONObject(0).getString("media_key"));
    }

    @Test
    public void uploadsChainThePkOfTheFirst() throws Exception {
        File image = File.createTempFile("img", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Result first = new Result();
        // An empty pk starts a new upload. The second call passes the pk that the first one
        // returned, so Backend counts 2 uploads under that pk and stores the 3-byte file as
        // media_key plus ".jpg".
        controller.uploadImage(first, null, "token", "", image.getPath());
        String pk = ((JSONObject) first.await().object).getJSONObject("data").getString("pk");
        Result second = new Result();
        controller.uploadImage(second, null, "token", pk, image.getPath());
        JSONObject data = ((JSONObject) second.await().object).getJSONObject("data");
        assertEquals(pk, data.getString("pk"));
        assertEquals(2, (int) backend.pks.get(pk));
        assertEquals(3, backend.files.get(data.getString("media_key") + ".jpg").length);
    }

    @Test
    public void serverErrorReachesTheErrorCallback() throws Exception {
        Result result = new Result();
        // Backend answers this request with 404, which must reach error alone, leaving completed
        // null.
        controller.getInfo(result, null, "token");
        LHRequestData data = result.await();
        assertTrue(result.completed == null && result.failed == data);
        assertEquals(404, data.code);
    }
}
