/*
 * Holds app-wide settings and mutable static state shared by every screen: the server base URL,
 * the logo URL derived from it, three flags, and the list of joined tables.
 */
package com.pelnetec.mbhitech.rummysahara.Constants;

import com.pelnetec.mbhitech.rummysahara.GetterSetter.MultiTable;

import java.util.ArrayList;

public class Constants {
    // The JVM property rummy.server points the app at another server, such as the stand-in in stubs/
    public static final String BASE_URL = System.getProperty("rummy.server", "https://www.cardgames.example/api/");
    /**
     * Concatenated directly, so BASE_URL must end with a slash.
     */
    public static final String LOGO_URL = BASE_URL + "logo.png";

    public static boolean is_main_page_visible = false;
    public static boolean onGameLoby = false;
    public static boolean player_left = false;
    /**
     * One list shared by the whole process; the dashboard rejoins the last table in it.
     */
    public static ArrayList<MultiTable> number_of_table_joined = new ArrayList<MultiTable>();
}
