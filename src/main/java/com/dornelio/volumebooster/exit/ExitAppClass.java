package com.dornelio.volumebooster.exit;

/**
 * ExitAppClass describes a recommended app entry.
 */
public class ExitAppClass {
    /**
     * Fields start as empty strings, not null, and can be reassigned.
     */
    public String app_name = "";			// name of the recommended app
    public String app_pakage_name = "";		// package name of the recommended app
    public String app_icon_url = "";		// URL of the icon image
}
