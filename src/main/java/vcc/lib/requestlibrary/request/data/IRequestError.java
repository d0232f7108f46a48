/*
 * Fixed error texts for an uninitialized request controller and for JSON object or array parse
 * failures, kept as interface constants.
 */
package vcc.lib.requestlibrary.request.data;

public interface IRequestError {

    /**
     * no context
     */
    String ERROR_INIT_REQUEST_CONTROLLER = "Request controller not initialize, no context";
    /**
     * parse error
     */
    String ERROR_PARSE_DATA_OBJECT = "parse json object error";
    /**
     * parse error
     */
    String ERROR_PARSE_DATA_ARRAY = "parse json array error";
}
