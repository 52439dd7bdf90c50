/*
 * The sound of each stand-in channel, for the audio sync (part of the backend stand-in, see Backend; SyncApi matches
 * against it, and a test plays it to the microphone). A channel's sound is a run of chords, one every 2048 samples
 * at 11025 Hz; each chord holds 8 of 32 tones, drawn by a generator seeded with the channel and the chord's place;
 * the run repeats every 128 chords (23.8 s). Each tone sits on a DFT bin of a 256-sample frame, so any frame inside
 * one chord measures the same. frameCode is the fingerprint of the app's recognition service (Receiver): the same
 * function, kept here too because the app does not depend on the stand-ins.
 */
package com.galvadex.backend;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelSound {

    public static final int SAMPLE_RATE = 11025;
    static final int FRAME_SIZE = 256;
    static final int BANDS = 32;
    static final int FIRST_BIN = 7;
    private static final int CHORD_SAMPLES = 2048;
    private static final int LOOP_CHORDS = 128;
    static final int LOOP_FRAMES = CHORD_SAMPLES * LOOP_CHORDS / FRAME_SIZE;
    private static final int TONES = 8;
    private static final double AMPLITUDE = 3000;

    private static final double[][] SINE = new double[BANDS][FRAME_SIZE];
    private static final double[] GOERTZEL = new double[BANDS * 2];
    private static final Map<Integer, int[][]> CHORDS = new ConcurrentHashMap<>();

    static {
        for (int b = 0; b < BANDS; b++) {
            for (int n = 0; n < FRAME_SIZE; n++) SINE[b][n] = Math.sin(2 * Math.PI * (FIRST_BIN + 2 * b) * n / FRAME_SIZE);
        }
        for (int i = 0; i < GOERTZEL.length; i++) GOERTZEL[i] = 2 * Math.cos(2 * Math.PI * (FIRST_BIN + i) / FRAME_SIZE);
    }

    private ChannelSound() {
    }

    private static int[][] chords(int channel) {
        return CHORDS.computeIfAbsent(channel, id -> {
            int[][] chords = new int[LOOP_CHORDS][];
            for (int c = 0; c < LOOP_CHORDS; c++) {
                Random random = new Random(id * 1_000_003L + c);
                boolean[] taken = new boolean[BANDS];
                chords[c] = new int[TONES];
                for (int t = 0; t < TONES; t++) {
                    int band;
                    do band = random.nextInt(BANDS); while (taken[band]);
                    taken[band] = true;
                    chords[c][t] = band;
                }
            }
            return chords;
        });
    }

    /** The channel's sound at sample n (n from 0). */
    public static short sample(int channel, long n) {
        int[] chord = chords(channel)[(int) (n / CHORD_SAMPLES % LOOP_CHORDS)];
        double value = 0;
        for (int band : chord) value += AMPLITUDE * SINE[band][(int) (n % FRAME_SIZE)];
        return (short) Math.round(value);
    }

    /** The codes of the frames of one run of the channel's sound. */
    static int[] codes(int channel) {
        int[] codes = new int[LOOP_FRAMES];
        short[] frame = new short[FRAME_SIZE];
        for (int f = 0; f < LOOP_FRAMES; f++) {
            for (int n = 0; n < FRAME_SIZE; n++) frame[n] = sample(channel, (long) f * FRAME_SIZE + n);
            codes[f] = frameCode(frame, 0);
        }
        return codes;
    }

    /** A frame's fingerprint code: bit 31 - b set when band b (bins 7+2b and 8+2b) holds more than the mean energy. */
    static int frameCode(short[] samples, int offset) {
        double[] energy = new double[BANDS];
        double sum = 0;
        for (int b = 0; b < BANDS; b++) {
            for (int j = 0; j < 2; j++) {
                double c = GOERTZEL[2 * b + j];
                double s1 = 0, s2 = 0;
                for (int n = 0; n < FRAME_SIZE; n++) {
                    double s0 = samples[offset + n] + c * s1 - s2;
                    s2 = s1;
                    s1 = s0;
                }
                energy[b] += s1 * s1 + s2 * s2 - c * s1 * s2;
            }
            sum += energy[b];
        }
        double mean = sum / BANDS;
        int code = 0;
        for (int b = 0; b < BANDS; b++) {
            if (energy[b] > mean) code |= 1 << (BANDS - 1 - b);
        }
        return code;
    }
}
