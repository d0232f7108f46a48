/*
 * Adds `loadMoreData` for paged lists to the reload contract, also taking optional extra
 * arguments.
 */
package vn.solvevia.base.controllers.interfaces;

public interface IFragmentWithListController extends IFragmentController{
    void loadMoreData(Object ...additionalData) throws Exception;
}
