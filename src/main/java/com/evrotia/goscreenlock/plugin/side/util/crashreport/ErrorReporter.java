/*
 * Records uncaught exceptions. saveReport writes the app, version, device, memory and stack trace
 * to a file in the app's files directory, and then the exception is passed to the handler that was
 * installed before. init must run for reports to be written; CrashReport.start later reads and
 * deletes the file through reportFile.
 */
package com.evrotia.goscreenlock.plugin.side.util.crashreport;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evrotia.goscreenlock.plugin.side.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The process's uncaught-exception handler: it saves a report of the crash in the app's files,
 * then hands the exception to the handler it replaced.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
	static final String REPORT_FILE = "crash_report.txt";
	private static ErrorReporter sInstance;
	private final LogConfig mLogConfig = new LogConfig();
	private ReportingInteractionMode mMode = ReportingInteractionMode.NOTIFICATION;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized ErrorReporter getInstance() {
		if (sInstance == null) {
			sInstance = new ErrorReporter();
		}
		return sInstance;
	}

	/** Installs this handler for the process. */
	public void init(Context context) {
		// The application context is kept because this object lives for the whole process.
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipped when this handler is already installed, so a second init never makes it its own
		// predecessor, which would make it call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failing save is caught so the previous handler still gets the exception.
		try {
			saveReport(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no handler was installed before init; then nothing runs after the save.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Throwable ex) throws Exception {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String report = "App: " + CrashReportDef.APP_NAME + "\nCrash id: " + CrashReportDef.CRASH_ID
				+ "\nVersion code: " + Util.getCurVersionCode(mContext)
				+ "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
				+ "\nMemory: " + getAvailableInternalMemorySize() + " of "
				+ getTotalInternalMemorySize() + " bytes free\n\n" + trace;
		// Logs only if LogConfig allows the error level and the mode is not SILENT; the file is
		// written either way.
		if (mLogConfig.isWrite(Log.ERROR) && mMode != ReportingInteractionMode.SILENT) {
			Log.e(CrashReportDef.APP_NAME, report);
		}
		// Opened without append, so each crash replaces the previous report.
		FileOutputStream out = new FileOutputStream(reportFile(mContext));
		try {
			out.write(report.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	static File reportFile(Context context) {
		return new File(context.getFilesDir(), REPORT_FILE);
	}

	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Block count times block size gives bytes. The Long getters avoid int overflow on large
		// volumes and need API 18.
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
