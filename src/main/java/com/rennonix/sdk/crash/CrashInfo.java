/*
 * Builds a crash report in one pass as plain text: time, package and version, device model,
 * Android version, thread name and stack trace, one "key: value" line each. The text is fixed at
 * creation; saveToFile only writes it out.
 */
package com.rennonix.sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.rennonix.sdk.utils.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * 一次崩溃的文本记录：时间、应用与设备信息、线程名和完整堆栈。保存的文本会原样作为 crashInfo 上传。
 */
public class CrashInfo {
	private String content;

	private CrashInfo(String content) {
		this.content = content;
	}

	public static CrashInfo create(Throwable throwable, Thread thread, Context context) {
		StringBuilder sb = new StringBuilder();
		// Formatted with the device's default locale and time zone.
		sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())).append("\n");
		// If the package lookup fails, the stack is printed and the package and version lines are
		// left out; the rest of the record is still built.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("package: ").append(context.getPackageName()).append("\n");
			sb.append("versionName: ").append(pi.versionName).append("\n");
			sb.append("versionCode: ").append(pi.versionCode).append("\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("model: ").append(Build.MODEL).append("\n");
		sb.append("osVersion: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
		// A null thread gives an empty name instead of failing.
		sb.append("thread: ").append(thread == null ? "" : thread.getName()).append("\n");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// A null throwable leaves the stack out, but the record is still made.
		if (throwable != null) {
			throwable.printStackTrace(printWriter);
		}
		// Closing flushes the PrintWriter into the StringWriter before the text is read.
		printWriter.close();
		sb.append(writer.toString());
		return new CrashInfo(sb.toString());
	}

	/**
	 * A null file (no external storage, or the folder could not be made) saves nothing.
	 */
	public void saveToFile(File file) {
		if (file != null) {
			FileUtils.writeString(content, file.getPath());
		}
	}
}
