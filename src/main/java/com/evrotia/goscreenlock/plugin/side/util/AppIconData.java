/*
 * Maps a full component string, a package and an activity class joined by a slash, to a short icon
 * key. The table is filled once in the static initializer before matching can run, and matching is
 * a plain exact lookup on it. Phone, messaging and camera launchers from many vendors map to
 * shared DEFAULT_ keys, while other apps map to lowercase names. Callers can therefore pick one
 * icon for many variants of the same kind of app.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import java.util.HashMap;

public class AppIconData {

    /**
     * GOSMS holds the same string as a key put later in the static block, so matching(GOSMS)
     * returns "gosmspro".
     */
    public static final String GOSMS = "com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity";
    /**
     * GODIALER and GODIALER2 are not keys in the table, so matching on either returns null.
     */
    public static final String GODIALER = "com.jbapps.contact/com.jbapps.contact.ui.MainEntry";
    public static final String GODIALER2 = "com.jbapps.contactpro/com.jbapps.contactpro.ui.MainEntry";
    /**
     * Keys have the form package/fully.qualified.Activity. The class part need not start with the
     * package, as several camera and gallery entries show.
     */
    private static HashMap<String, String> sIconData = new HashMap<String, String>();
    static {
        // Dialer entry points from several vendors all map to DEFAULT_PHONE, so any of these
        // components gets the same phone icon key.
        sIconData.put("com.android.contacts/com.android.contacts.DialtactsActivity", "DEFAULT_PHONE");
        sIconData.put("com.android.htcdialer/com.android.htcdialer.Dialer", "DEFAULT_PHONE");
        sIconData.put("com.sec.android.app.dialertab/com.sec.android.app.dialertab.DialerTabActivity",
                "DEFAULT_PHONE");
        sIconData.put(
                "com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.DialerEntryActivity",
                "DEFAULT_PHONE");
        sIconData.put("com.android.htccontacts/com.android.htccontacts.DialerTabActivity", "DEFAULT_PHONE");
        sIconData.put("com.android.contacts/com.android.contacts.activities.DialtactsActivity", "DEFAULT_PHONE");
        sIconData.put("com.motorola.dialer/com.motorola.dialer.DialtactsContactsEntryActivity", "DEFAULT_PHONE");
        sIconData.put("com.android.contacts/com.android.contacts.TwelveKeyDialer", "DEFAULT_PHONE");
        sIconData.put("com.android.contacts/com.android.contacts.activities.TwelveKeyDialer", "DEFAULT_PHONE");
        // Messaging entry points share DEFAULT_SMS. com.android.mms alone contributes four
        // activities, and each needs its own key because lookup matches the whole string.
        sIconData.put("com.android.mms/com.android.mms.ui.ConversationList", "DEFAULT_SMS");
        sIconData.put("com.sonyericsson.conversations/com.sonyericsson.conversations.ui.ConversationListActivity",
                "DEFAULT_SMS");
        sIconData.put("com.android.mms/com.android.mms.ui.MmsTabActivity", "DEFAULT_SMS");
        sIconData.put("com.motorola.blur.messaging/com.motorola.blur.messaging.MessagingActivity", "DEFAULT_SMS");
        sIconData.put("com.android.mms/com.android.mms.ui.ConversationComposer", "DEFAULT_SMS");
        sIconData.put("com.android.mms/com.android.mms.ui.traditional.MessageLaunchActivity", "DEFAULT_SMS");
        // Camera launchers share DEFAULT_CAMERA. The last camera entry's package appears again
        // below with a different activity that maps to gallery, so one package can give different
        // keys per activity.
        sIconData.put("com.motorola.Camera/com.motorola.Camera.Camera", "DEFAULT_CAMERA");
        sIconData.put("com.android.camera/com.android.camera.CameraEntry", "DEFAULT_CAMERA");
        sIconData.put("com.sec.android.app.camera/com.sec.android.app.camera.Camera", "DEFAULT_CAMERA");
        sIconData.put("com.google.android.camera/com.android.camera.Camera", "DEFAULT_CAMERA");
        sIconData.put("com.android.camera/com.android.camera.Camera", "DEFAULT_CAMERA");
        sIconData.put("com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity",
                "DEFAULT_CAMERA");
        sIconData.put("com.miui.camera/com.miui.camera.Camera", "DEFAULT_CAMERA");
        sIconData.put("com.samsung.camera/com.samsung.camera.Camera", "DEFAULT_CAMERA");
        sIconData.put("com.lge.camera/com.lge.camera.CameraApp", "DEFAULT_CAMERA");
        sIconData.put("com.google.android.gallery3d/com.android.camera.CameraLauncher", "DEFAULT_CAMERA");

        // other
        sIconData.put("com.android.browser/com.android.browser.BrowserActivity", "browser");
        // From here on the values are lowercase app names rather than DEFAULT_ keys. Calculators,
        // calendars and clocks from several vendors each share one name.
        sIconData.put("com.android.calculator2/com.android.calculator2.Calculator", "calculator");
        sIconData.put("com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator", "calculator");
        sIconData.put("com.android.calendar/com.android.calendar.LaunchActivity", "calendar");
        sIconData.put("com.htc.calendar/com.htc.calendar.LaunchActivity", "calendar");
        sIconData.put("com.google.android.calendar/com.android.calendar.LaunchActivity", "calendar");
        sIconData.put("com.android.alarmclock/com.android.alarmclock.AlarmClock", "clock");
        sIconData.put("com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl", "clock");
        sIconData.put("com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage", "clock");
        sIconData.put("com.google.android.deskclock/com.android.deskclock.DeskClock", "clock");
        sIconData.put("com.android.deskclock/com.android.deskclock.DeskClock", "clock");
        // com.android.contacts appears with several activities. DialtactsActivity and
        // TwelveKeyDialer map to DEFAULT_PHONE above, while this one maps to contacts, so the
        // activity part decides the result.
        sIconData.put("com.android.contacts/com.android.contacts.DialtactsContactsEntryActivity", "contacts");
        sIconData.put("com.android.htccontacts/com.android.htccontacts.ContactsTabActivity", "contacts");
        sIconData.put("com.android.contacts/com.sec.android.app.contacts.PhoneBookTopMenuActivity", "contacts");
        sIconData.put(
                "com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.SocialPhonebookActivity",
                "contacts");
        sIconData.put("com.dropbox.android/com.dropbox.android.activity.DropboxBrowser", "dropbox");
        sIconData.put("com.android.email/com.android.email.activity.Welcome", "email");
        sIconData.put("com.htc.android.mail/com.htc.android.mail.MailListTab", "email");
        sIconData.put("com.google.android.email/com.android.email.activity.Welcome", "email");
        sIconData.put("com.facebook.katana/com.facebook.katana.LoginActivity", "facebook");
        sIconData.put("com.cooliris.media/com.cooliris.media.Gallery", "gallery");
        sIconData.put("com.htc.album/com.htc.album.AlbumTabSwitchActivity", "gallery");
        sIconData.put("com.google.android.gallery3d/com.cooliris.media.Gallery", "gallery");
        sIconData.put("com.google.android.gm/com.google.android.gm.ConversationListActivityGmail", "gmail");
        sIconData.put("com.sytadex.go.launcherex/com.evrotia.ggheart.apps.desks.diy.GoLauncher", "golauncherex");
        sIconData.put("com.evrotia.goscreenlock/com.evrotia.goscreenlock.theme.mythemes.MyThemes", "golocker");
        sIconData.put("com.google.android.apps.plus/com.google.android.apps.plus.phone.ConversationListActivity",
                "google_conversation");
        sIconData.put("com.google.android.apps.plus/com.google.android.apps.plus.phone.HomeActivity", "google_plus");
        sIconData.put("com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity", "gosmspro");
        sIconData.put("com.mediawoz.goweather/com.mediawoz.goweather.WeatherApp", "goweather");
        sIconData.put("com.google.android.talk/com.google.android.talk.SigningInActivity", "gtalk");
        sIconData.put("com.google.android.apps.maps/com.google.android.maps.MapsActivity", "maps");
        sIconData.put("com.android.vending/com.android.vending.AssetBrowserActivity", "market");
        sIconData.put("com.android.music/com.android.music.MusicBrowserActivity", "music");
        sIconData.put("com.htc.music/com.htc.music.HtcMusic", "music");
        sIconData.put("com.sec.android.app.music/com.sec.android.app.music.list.activity.MpMainTabActivity", "music");
        // This key and value repeat an earlier put. HashMap replaces the entry with the same
        // value, so the table still holds one entry for it.
        sIconData.put("com.android.music/com.android.music.MusicBrowserActivity", "music");
        sIconData.put("com.android.music/com.android.music.list.activity.MpMainTabActivity", "music");
        sIconData.put("com.android.settings/com.android.settings.Settings", "settings");
        sIconData.put("com.android.settings/com.android.settings.framework.activity.HtcSettings", "settings");
        sIconData.put("com.htc.htctwitter/com.htc.htctwitter.TwidroidSplash", "twitter");
        // Two activities of the same package both map to twitter, so either entry point gets one
        // icon.
        sIconData.put("com.twitter.android/com.twitter.android.LoginActivity", "twitter");
        sIconData.put("com.twitter.android/com.twitter.android.StartActivity", "twitter");
        sIconData.put("com.world.newspapers/com.world.newspapers.Main", "worldnewspapers");
        sIconData.put("com.google.android.youtube/com.google.android.youtube.app.froyo.phone.HomeActivity", "youtube");
        sIconData.put("com.google.android.youtube/com.google.android.youtube.HomeActivity", "youtube");
        sIconData.put("net.zedge.android/net.zedge.android.Main", "zedge");
        sIconData.put("com.halfbrick.fruitninja/com.halfbrick.fruitninja.FruitNinjaActivity", "fruitninja");
        sIconData.put("com.evernote/com.evernote.ui.HomeActivity", "note");
    }

    /**
     * Returns the icon key only for an exact, case-sensitive match of the whole component string,
     * or null when nothing matches. For example, "com.android.camera/com.android.camera.Camera"
     * gives "DEFAULT_CAMERA", but "com.android.camera" alone gives null. A null key also gives
     * null, since HashMap accepts null lookups.
     */
    public static String matching(String key) {
        String result = sIconData.get(key);
        return result;
    }

}
