/*
 * Declares an empty class with no fields, methods or behavior.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

public class UtilsPickImage {
}
