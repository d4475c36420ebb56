/*
 * A static map shared across the app; MainActivity clears it and copies every launching extra into
 * it.
 */
package org.rendalor.mids;

import java.util.HashMap;

/**
 * The host's parameters, filled at start from the launching intent's extras.
 */
public final class HostParams {
    public static final HashMap<String, Object> params = new HashMap<>();

    private HostParams() {}
}
