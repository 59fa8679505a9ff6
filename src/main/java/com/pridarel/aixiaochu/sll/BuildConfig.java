package com.pridarel.aixiaochu.sll;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
