/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package vn.solvevia.linkhayapp;

public class DataBindingInfo {

}
