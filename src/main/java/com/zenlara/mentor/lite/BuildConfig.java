package com.zenlara.mentor.lite;

/**
 * Build constants, as the Android build would generate them for the release variant.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEV_MODE = false;
}
