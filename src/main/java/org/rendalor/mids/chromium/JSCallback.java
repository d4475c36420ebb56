/*
 * Native handlers to which JSBinary forwards two page events.
 */
package org.rendalor.mids.chromium;

public interface JSCallback {
    void setNavEnabled(boolean enabled);
    void onLongPressAvatar();
}
