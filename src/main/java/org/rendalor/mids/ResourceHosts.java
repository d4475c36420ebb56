/*
 * A static lookup from host id to URL prefix, seeded in the static initializer with a single
 * entry.
 */
package org.rendalor.mids;

import java.util.HashMap;

/**
 * Host id to URL prefix of resource locations; host "0" is the app's own asset folder.
 */
public final class ResourceHosts {
    public static final HashMap<String, String> cdnHosts = new HashMap<>();

    static {
        cdnHosts.put("0", "file:///android_asset/");
    }

    private ResourceHosts() {}
}
