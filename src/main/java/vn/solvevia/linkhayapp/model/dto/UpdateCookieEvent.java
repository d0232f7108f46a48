/*
 * Empty class with no fields or methods; only its type can set it apart.
 */
package vn.solvevia.linkhayapp.model.dto;

public class UpdateCookieEvent {
}
