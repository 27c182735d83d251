/*
 * Stand-in for Nokia's UI API class com.nokia.mid.sound.Sound, which no registry serves.
 * A silent device: it keeps the clip's bytes and a state that follows play and stop, and makes
 * no sound.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private final byte[] data;
    private int state = SOUND_STOPPED;
    private int gain = 255;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void play(int loop) {
        if (data.length > 0) {
            state = SOUND_PLAYING;
        }
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }
}
