package vn.solvevia.linkhayapp.model.dto;

/**
 * The answer to a saved post: result, the post's data (its url) and a message.
 */
public class ResponUploadFile extends ResponBase<ResponDataFile> {
}
