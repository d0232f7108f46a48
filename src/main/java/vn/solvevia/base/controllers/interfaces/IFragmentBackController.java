/*
 * Controller contract that combines list paging with reload; `reloadData` is redeclared unchanged.
 */
package vn.solvevia.base.controllers.interfaces;

public interface IFragmentBackController extends IFragmentWithListController {

    void reloadData(Object ...additionalData) throws Exception;

}
