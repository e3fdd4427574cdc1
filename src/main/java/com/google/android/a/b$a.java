package com.google.android.a;

/**
 * One of b's rounds over its shared state.
 */
interface b$a {
    void a(byte[] input, byte[] output);
}
