package vn.solvevia.linkhayapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vn.solvevia.linkhayapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainVersion";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "4.4";
}
