/*
 * When enabled, rebases playback positions so the first positive position seen after a zero
 * becomes the new zero; when disabled, values pass through unchanged.
 */
package com.elmevel.sony360ramobile.shared.player;

public class PlayerAdjustHelper {

    /**
     * 0 means no offset yet; only adjustContentPosition sets it.
     */
    private long initialPosition = 0L;
    private boolean useAdjustment;

    public void enableAdjustment(boolean enable) {
        useAdjustment = enable;
    }

    public long adjustContentPosition(long currentPosition) {

        if (!useAdjustment) {
            return currentPosition;
        }

        System.out.println("Before - content position: " + currentPosition + " initial one "  + initialPosition);

        // Example with an offset of 3000: position 0 clears it, then 4000 sets the offset to 4000
        // and returns 0, 5500 returns 1500, and 2000 is below the offset and is returned as is.
        if (currentPosition == 0L) {
            initialPosition = 0L;
        }

        if (currentPosition > 0L && initialPosition == 0L) {
            initialPosition = currentPosition;
        }

        if (currentPosition >= initialPosition) {
            currentPosition = currentPosition - initialPosition;
        }

        System.out.println("After - content position: " + currentPosition + " initial one "  + initialPosition);
        return currentPosition;
    }

    public long adjustBufferedPosition(long currentPosition){
        if (!useAdjustment) {
            return currentPosition;
        }

        if ((initialPosition > 0L) && currentPosition >= initialPosition) {
            currentPosition = currentPosition - initialPosition;
        }


        return currentPosition;
    }
}
