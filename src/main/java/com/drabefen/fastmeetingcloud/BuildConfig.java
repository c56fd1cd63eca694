package com.drabefen.fastmeetingcloud;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.getBoolean("hst.debug");
}
