/*
 * Key names for values kept in shared preferences.
 */
package com.ralviria.voicememos.utils;

public class CommonSetting {

    public static final String PREF_UUID = "uuid";
    public static final String PREF_FIRST_TIME = "vbs_db_1_first_time";
}
