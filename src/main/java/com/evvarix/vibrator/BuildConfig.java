package com.evvarix.vibrator;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
