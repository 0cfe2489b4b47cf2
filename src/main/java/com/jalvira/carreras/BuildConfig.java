package com.jalvira.carreras;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.jalvira.carreras";
	public static final String BUILD_TYPE = "release";
	public static final String VERSION_NAME = "1.25.02";
	public static final int VERSION_CODE = 58;
}
