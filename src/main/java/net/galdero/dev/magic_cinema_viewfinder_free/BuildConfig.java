package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.galdero.canonuniversalviewfinder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "canon";
  public static final int VERSION_CODE = 134;
  public static final String VERSION_NAME = "3.1.2";
}
