/*
 * Stand-in for Nokia's UI API class com.nokia.mid.sound.Sound, which no registry serves.
 * A silent device: it keeps the clip's bytes and makes no sound. play(loop) marks the clip playing
 * for its playing time, worked out as MILLIS_PER_BYTE for each byte of the clip, times loop; once
 * that time has passed the clip reports stopped again, as a played clip does on the phone. stop()
 * ends it at once.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private static final int MILLIS_PER_BYTE = 50;

    private final byte[] data;
    private long playingUntil;
    private int gain = 255;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public int getState() {
        return System.currentTimeMillis() < playingUntil ? SOUND_PLAYING : SOUND_STOPPED;
    }

    public void play(int loop) {
        playingUntil = System.currentTimeMillis() + (long) data.length * loop * MILLIS_PER_BYTE;
    }

    public void stop() {
        playingUntil = 0;
    }

    /**
     * Only kept here; on Nokia phones this sets the volume.
     */
    public void setGain(int gain) {
        this.gain = gain;
    }
}
