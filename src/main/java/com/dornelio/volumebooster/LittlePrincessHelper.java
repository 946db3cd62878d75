/*
 * An Application subclass that only holds public static strings: asset paths for two Roboto fonts,
 * an ad unit id and several web addresses that other code reads directly.
 */
package com.dornelio.volumebooster;

import android.app.Application;

public class LittlePrincessHelper extends Application {
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static String roboto_italic_font_path = "fonts/Roboto-Italic.ttf";

    public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Ends in an empty id parameter, so a caller appends the app's id before opening it.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String home_static_left_url = "http://content.example/2016/ExampleStudio/VoiceNavigation/home_static_left.php";
    public static String home_static_right_url = "http://content.example/2016/ExampleStudio/VoiceNavigation/home_static_right.php";
}
