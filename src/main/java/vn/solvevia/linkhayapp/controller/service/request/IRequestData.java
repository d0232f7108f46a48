/*
 * Adds nothing to the library's IRequestData and only re-exports it here.
 */
package vn.solvevia.linkhayapp.controller.service.request;

public interface IRequestData extends vcc.lib.requestlibrary.request.data.IRequestData {
}
