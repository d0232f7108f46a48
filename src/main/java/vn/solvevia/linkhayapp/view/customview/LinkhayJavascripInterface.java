/*
 * Declares a single callback that receives a string message.
 */
package vn.solvevia.linkhayapp.view.customview;

public interface LinkhayJavascripInterface {
    public void jsCallBackInterface(String msg);
}
