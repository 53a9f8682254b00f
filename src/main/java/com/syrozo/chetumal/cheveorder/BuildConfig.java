package com.syrozo.chetumal.cheveorder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");

	public static final String APPLICATION_ID = "com.syrozo.ffs.cheveorder.chetumal";

	public static final String BUILD_TYPE = "debug";

	public static final int VERSION_CODE = 4;

	public static final String VERSION_NAME = "4.10";

}
