package vcc.lib.requestlibrary.request.data;

import vcc.lib.requestlibrary.request.model.entity.RequestData;

/**
 * RequestModel calls preLoad before queuing GET and POST requests, but not uploads. Later,
 * complete or error receives the same RequestData instance.
 */
public interface IRequestCallback {
	/**
	 * request completed
	 * 
	 * @param requestData
	 */
	public void complete(RequestData requestData);

	/**
	 * request error
	 * 
	 * @param requestData
	 */
	public void error(RequestData requestData);

	/**
	 * request preLoad
	 * 
	 * @param requestData
	 */
	public void preLoad(RequestData requestData);
}
