/*
 * Holds data binding variable ids; _all, with id 0, is the only one.
 */
package vn.solvevia.linkhayapp;

public class BR {
  public static final int _all = 0;
}
