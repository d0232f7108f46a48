package vn.solvevia.linkhayapp.model.dto;

/**
 * The notify host's answer to a device registration.
 */
public class ResponData extends ResponBase<Object> {
}
