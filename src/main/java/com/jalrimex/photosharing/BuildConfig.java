package com.jalrimex.photosharing;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
