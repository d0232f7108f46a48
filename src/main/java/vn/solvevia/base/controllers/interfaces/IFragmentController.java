/*
 * Contract for a controller that reloads its data, given optional extra arguments.
 */
package vn.solvevia.base.controllers.interfaces;

public interface IFragmentController {
    void reloadData(Object ...additionalData) throws Exception;
}
