/*
 * Checks b against its parts. Its rounds must equal CipherState's round followed by b$g and b$l on
 * one state, and must leave both buffers as they were. Each of the 64 bit positions of every field
 * must also be computed from that same position alone. Field values move in and out of states
 * through reflection.
 */
package com.google.android.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.crypto.CipherState;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class CipherStateTest {
    /**
     * The public long fields, inherited ones included; read and write both use this one array, so
     * their orders agree.
     */
    private static final Field[] FIELDS = CipherState.class.getFields();

    private static long[] read(CipherState state) throws Exception {
        long[] values = new long[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = FIELDS[i].getLong(state);
        }
        return values;
    }

    private static <T extends CipherState> T write(T state, long[] values) throws Exception {
        for (int i = 0; i < FIELDS.length; i++) {
            FIELDS[i].setLong(state, values[i]);
        }
        return state;
    }

    private static long[] runB(long[] values) throws Exception {
        b state = write(new b(), values);
        state.runRounds(new byte[0], new byte[0]);
        return read(state);
    }

    private static long[] randomValues() {
        // A fixed seed gives every run the same start values.
        Random random = new Random(42);
        long[] values = new long[FIELDS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = random.nextLong();
        }
        return values;
    }

    @Test
    public void bRunsCipherRoundThenGThenLOverOneStateAndLeavesTheBuffersAlone() throws Exception {
        long[] start = randomValues();
        byte[] input = {1, 2, 3};
        byte[] output = new byte[3];

        CipherState first = write(new CipherState(), start);
        first.runRounds(input, output);
        // The state left by CipherState's round is copied into a b, so that b$g and b$l can run on
        // it one at a time.
        b stepwise = write(new b(), read(first));
        new b$g(stepwise).transform(input, output);
        new b$l(stepwise).transform(input, output);

        b state = write(new b(), start);
        state.runRounds(input, output);

        assertArrayEquals(read(stepwise), read(state));
        // Shows that b$g and b$l change the state, so the match above does not rest on their doing
        // nothing.
        assertFalse(Arrays.equals(read(first), read(state)));
        assertArrayEquals(new byte[] {1, 2, 3}, input);
        assertArrayEquals(new byte[3], output);
    }

    @Test
    public void eachBitPositionIsComputedOnItsOwn() throws Exception {
        long[] start = randomValues();
        long[] whole = runB(start);

        for (int bit = 0; bit < 64; bit++) {
            // For bit 3 the mask is 8, so each field keeps only its bit 3 and every other position
            // starts at 0.
            long mask = 1L << bit;
            long[] lane = new long[start.length];
            for (int i = 0; i < start.length; i++) {
                lane[i] = start[i] & mask;
            }
            long[] result = runB(lane);
            for (int i = 0; i < start.length; i++) {
                // Bit 3 of each field must match the run with all bits set, so no round may carry
                // or shift a value across positions.
                assertEquals(FIELDS[i].getName() + " bit " + bit, whole[i] & mask, result[i] & mask);
            }
        }
    }
}
