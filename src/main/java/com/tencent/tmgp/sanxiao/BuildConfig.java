package com.tencent.tmgp.sanxiao;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
