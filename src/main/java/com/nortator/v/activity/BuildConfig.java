package com.nortator.v.activity;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
