/*
 * Application startup for the slider plugin. onCreate starts a background thread that waits five
 * seconds before starting CrashReport, seeds default apps on the first launch, starts analytics,
 * begins a version check with itself as listener, and launches a second thread that uploads
 * statistics and schedules the next upload. Only onVersionUpdate acts on version results, saving
 * the announced update into SliderSettings; the other listener callbacks do nothing.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.app.Application;
import android.content.Context;

import com.evrotia.goscreenlock.plugin.side.util.DataUploadManager;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;
import com.evrotia.goscreenlock.plugin.side.util.VersionInfo;
import com.evrotia.goscreenlock.plugin.side.util.VersionManager;
import com.evrotia.goscreenlock.plugin.side.util.analytic.Analyst;
import com.evrotia.goscreenlock.plugin.side.util.crashreport.CrashReport;

public class SliderApplication extends Application implements VersionManager.VersionUpdateListener {
    private Analyst mAnalyst = null;
    private VersionManager mVersionManager = null;

    public void onCreate() {
        super.onCreate();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new CrashReport().start(SliderApplication.this.getApplicationContext());
            }
        }.start();
        SliderSettings settings = SliderSettings.getInstence(getApplicationContext());
        // The first_launch flag defaults to true, so default apps are created once and the flag is
        // then cleared; if initDefaultApps throws, the flag stays set and the next start tries
        // again.
        if (settings.getBooleanValue("first_launch", true)) {
            Util.initDefaultApps(getApplicationContext());
            settings.setBooleanValue("first_launch", false);
        }
        // Any Throwable from analytics is printed and swallowed so a failure there does not stop
        // the rest of startup.
        try {
            this.mAnalyst = new Analyst(this);
            if (this.mAnalyst != null) {
                this.mAnalyst.startAnalysation();
                this.mAnalyst.uploadReferrerInfo();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.mVersionManager = new VersionManager();
        // This instance receives the results through the VersionUpdateListener callbacks below.
        this.mVersionManager.checkVersion(this, this, false);
        startUploadStatistics();
    }

    private void startUploadStatistics() {
        new Thread(new Runnable() {
            public void run() {
                // Runs off the main thread; the next upload is scheduled only after this upload
                // call returns.
                DataUploadManager.upLoadInfo(SliderApplication.this.getApplicationContext(), false);
                DataUploadManager.scheduleNextUpload(SliderApplication.this.getApplicationContext());
            }
        }).start();
    }

    @Override
    public void onVersionUpdate(Context context, VersionInfo versionInfo) {
        SliderSettings settings = SliderSettings.getInstence(getApplicationContext());
        // An update is recorded only when it has a tip and a version number different from the one
        // stored: with nothing stored, a report of 2.1 is saved and flagged, and a second 2.1
        // report changes nothing.
        if (versionInfo.mTipInfo != null && versionInfo.mLatestVersionNumber != null
                && !versionInfo.mLatestVersionNumber.equals(settings.getStringValue("VERSION_UPDATE_NAME", ""))) {
            settings.setBooleanValue("VERSION_UPDATE_TAG", true);
            settings.setStringValue("VERSION_UPDATE_TIP", versionInfo.mTipInfo);
            settings.setStringValue("VERSION_UPDATE_NAME", versionInfo.mLatestVersionNumber);
            settings.setStringValue("VERSION_UPDATE_URL", versionInfo.mDownloadUrl);
        }
    }

    @Override
    public void onVersionForceUpdate(Context arg0, VersionInfo arg1) {
    }

    @Override
    public void onNoNewVersion(Context context) {
    }

    @Override
    public void onSystemPrompt(Context context, VersionInfo info) {
    }

    @Override
    public void onError(Context context, int arg1, String arg2, Object obj) {
    }
}
