package com.dornelio.volumebooster.exit;

/**
 * AdStaticLink is the affiliate link (static link) item.
 */
public class AdStaticLink {
    /**
     * Fields start as empty strings, not null, and can be reassigned.
     */
    public String ad_name = "";					// name showing of affiliate app
    public String ad_link = "";					// affiliate link address
}
