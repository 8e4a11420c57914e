package com.telsavan.droidbooster;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telsavan.droidbooster";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "market";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final boolean ONLY_TRT_3 = false;
  public static final boolean SHOW_GA_LOG = false;
}
