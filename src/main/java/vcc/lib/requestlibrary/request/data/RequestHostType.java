package vcc.lib.requestlibrary.request.data;

/**
 * RequestModel.action routes on this value. File and image uploads use multipart, WEBVIEW only
 * returns the URL, POST_OBJECT sends a JSON body and NOTHING does nothing. All others,
 * UPLOAD_VIDEO included, go through requestApi.
 */
public enum RequestHostType {
    /**
     * url for request api
     */
    REQUEST,
    /**
     * url for upload api
     */
    UPLOAD_IMAGE,

    /**
     * url for upload api
     */
    UPLOAD_VIDEO,

    /**
     * url for upload api
     */
    UPLOAD_FILE,

    /**
     * url for soap api
     */
    SOAP,
    /**
     * url for staticRequest resources
     */
    STATIC_REQUEST,

    /**
     * url for connect socket
     */
    SOCKET,

    /**
     * url for webview
     */
    WEBVIEW,

    /**
     * no request is made
     */
    NOTHING,

    /**
     * return method: post with object params
     */
    POST_OBJECT

}
