package vcc.lib.requestlibrary.utils;

import vn.solvevia.base.utils.libraries.Logger;

/**
 * The request library's log calls: the base library's Logger under the name RequestModel uses.
 */
public class RequestLogger extends Logger {
}
