package vcc.lib.requestlibrary.request.data;

/**
 * REQUEST_GET (0) and REQUEST_POST (1) match Volley's Request.Method GET and POST, because
 * RequestModel passes requestType straight to Volley as the HTTP method. TIME_OUT is 15 * 1000 =
 * 15000 ms, the initial timeout of every retry policy. REQUEST_FAIL shares the value 0 with
 * REQUEST_GET, so the two must not be compared against the same field.
 */
public interface IRequestData {

    /**
     * ENCODE url
     */
    String ENCODE = "UTF-8";
    /**
     * time out for request 15 seconds
     */
    int TIME_OUT = 15 * 1000;
    /**
     * request success code
     */
    int REQUEST_SUCCESS = 200;
    /**
     * request success message
     */
    String REQUEST_SUCCESS_MSG = "OK";


    /**
     * request success server code
     */
    int REQUEST_MYSOHA_SUCCESS = 1;
    /**
     * request error code
     */
    int REQUEST_FAIL = 0;
    /**
     * request get
     */
    int REQUEST_GET = 0;
    /**
     * request post
     */
    int REQUEST_POST = 1;
    /**
     * request GIFTCODE_RECEIVED
     */
    int GIFTCODE_RECEIVED = 207;

    /**
     * encode UTF-8
     */
    String SERVER_ENCODE = "UTF-8";
    /**
     * version request
     */
    String SERVER_VERSION = "1.2";

    /**
     * tag for default page size
     */
    String DEFAULT_PAGE_SIZE = "10";
    /**
     * tag response
     */
    String REQUEST_KEY_RESPONSE = "response";
    /**
     * tag result
     */
    String REQUEST_KEY_RESULT = "result";
    /**
     * tag status
     */
    String REQUEST_KEY_STATUS = "status";
    /**
     * tag msg
     */
    String REQUEST_KEY_MESSAGE = "msg";
    /**
     * tag meta
     */
    String REQUEST_KEY_META = "meta";
    /**
     * tag code
     */
    String REQUEST_KEY_CODE = "code";

    /**
     * tag error network
     */
    String ERROR_NETWORK_ERROR = "Có lỗi xẩy ra khi kết nối";
    /**
     * String parameter separator
     */
    String URL_PARAMS_SEPERATE = "&";
    /**
     * String parameter first separator
     */
    String URL_PARAMS_SEPERATE_FIRST = "?";
    /**
     * String parameter separator of keyvalue
     */
    String URL_KEY_VALUE_SEPERATE = "=";

}
