package com.google.android.a;

import com.google.android.crypto.CipherState;

/**
 * The cipher state under its other name. Its rounds run CipherRound, then b$g, then b$l.
 */
public class b extends CipherState {
    @Override
    public void runRounds(byte[] input, byte[] output) {
        super.runRounds(input, output);
        new b$g(this).transform(input, output);
        new b$l(this).transform(input, output);
    }
}
