/*
 * Static holders for the vibrator and its waveform, both null until MainActivity's onCreate
 * assigns them.
 */
package org.rendalor.mids;

import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * The system's vibrator and the pattern it plays, set at start.
 */
public final class Haptics {
    public static Vibrator vibrator;
    public static VibrationEffect pattern;

    private Haptics() {}
}
