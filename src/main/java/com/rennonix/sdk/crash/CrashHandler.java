/*
 * Installs one process-wide uncaught-exception handler, created on the first getInstance call,
 * that hands every uncaught throwable to a CrashLogManager; later calls ignore their Activity
 * argument.
 */
package com.rennonix.sdk.crash;

import android.app.Activity;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private CrashLogManager logManager;
	private static CrashHandler instance;

	private CrashHandler(Activity mActivity){
		// The old default must be read before this object replaces it, or the manager would
		// forward crashes back to itself.
		this.logManager = new CrashLogManager(mActivity, Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public static CrashHandler getInstance(Activity mActivity){
		if(instance == null){
			synchronized (CrashHandler.class) {
				if(instance == null){
					instance = new CrashHandler(mActivity);
				}
			}
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread,Throwable throwable) {
		logManager.handleCrash(thread, throwable);
	}
}
