/*
 * Runs at start-up. It installs ErrorReporter, and if a crash report was saved earlier, it reads
 * the report, deletes it and posts a notification whose tap opens a chooser for sending the report
 * by mail.
 */
package com.evrotia.goscreenlock.plugin.side.util.crashreport;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadFileUtil;

import java.io.File;

/**
 * Installs the crash handler and offers the report of an earlier crash: a notification that
 * opens a mail with the report to CrashReportDef.MAIL_RECEIVER.
 */
public class CrashReport {
	static final int NOTIFICATION_ID = CrashReportDef.CRASH_ID;

	@SuppressWarnings("deprecation")
	public void start(Context context) {
		// Installed first so crashes from here on are recorded, whether or not a report is
		// waiting.
		ErrorReporter.getInstance().init(context);
		File file = ErrorReporter.reportFile(context);
		// The same path ErrorReporter writes to; when no file exists, no notification is posted.
		String report = file.exists() ? DownloadFileUtil.readFileToString(file.getPath()) : null;
		if (report == null) {
			return;
		}
		// Offered once: the report is mailed from the notification or not at all.
		file.delete();
		Intent mail = new Intent(Intent.ACTION_SEND);
		// The rfc822 type asks for apps that handle mail messages.
		mail.setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_EMAIL, CrashReportDef.MAIL_RECEIVER);
		mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.crash_subject));
		mail.putExtra(Intent.EXTRA_TEXT, report);
		Intent chooser = Intent.createChooser(mail, context.getString(R.string.crash_notif_title));
		// The chooser is started from a pending intent outside any activity, which needs a new
		// task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
		// 0, so the newest report is the one sent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, chooser,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.icon,
				context.getString(R.string.crash_notif_ticker_text), System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getString(R.string.crash_notif_title),
				context.getString(R.string.crash_notif_text), pending);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with the fixed id replaces an earlier crash notification instead of adding a
		// second one.
		manager.notify(NOTIFICATION_ID, notification);
	}
}
