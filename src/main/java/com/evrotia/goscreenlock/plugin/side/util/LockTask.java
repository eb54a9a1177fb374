/*
 * A timer task that, on each run, reads the top activity of the foremost running task and records
 * its package and class whenever the package differs from the previous run.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

public class LockTask extends TimerTask {
    public static final String TAG = "LockTask";

    private ActivityManager mActivityManager;
    private String mPrePkgName = "";

    private String[] mAppName;

    public LockTask(Context context) {
	mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	// Index 0 holds the package name and index 1 holds the class name.
	mAppName = new String[2];
    }

    @Override
    public void run() {
	// Requests only the most recent task, and get(0) expects the list to hold at least one entry.
	List<RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(1);
	RunningTaskInfo taskInfo = taskInfoList.get(0);
	ComponentName componentName = taskInfo.topActivity;

	String pkgName = componentName.getPackageName();
	String className = componentName.getClassName();
	// The same package with a different activity class is not recorded, because only a package
	// change updates mAppName.
	if (!pkgName.equals(mPrePkgName)) {
	    mPrePkgName = pkgName;

	    mAppName[0] = pkgName;
	    mAppName[1] = className;
	}
    }
}
