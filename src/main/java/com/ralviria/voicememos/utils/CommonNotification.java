/*
 * Public static values shared across the app: two integer notification ids and two string names.
 */
package com.ralviria.voicememos.utils;

public class CommonNotification {
    public static int NOTIFICATION_NEW_VER = 880010;
    public static int NOTIFICATION_NEW_MSG = 880011;

    public static String kill_all_msg = "kill com.ralviria.voicememos all process";
    public static String notification_change = "com.ralviria.voicememos.notification_change";
}
