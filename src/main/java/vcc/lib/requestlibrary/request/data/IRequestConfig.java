/*
 * Empty interface with no members; RequestModel implements it.
 */
package vcc.lib.requestlibrary.request.data;

public interface IRequestConfig {
}
