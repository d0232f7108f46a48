/*
 * Holds the intent action strings that CustomGalleryActivity compares against, plus a cache folder
 * path.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

public class Action {


    public static final String ACTION_PICK              = "luminous.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK     = "luminous.ACTION_MULTIPLE_PICK";

    // Media path
    public static final String CACHE_DIR                = ".multipleImage/Cache";
}
