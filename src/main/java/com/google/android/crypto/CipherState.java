package com.google.android.crypto;

/**
 * The shared state of a bitsliced cipher: each field is a word of 64 one-bit lanes that the rounds
 * rewrite in place. CipherState runs its one round, CipherRound; subclasses add rounds after it.
 */
public class CipherState {
    public long A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a;
    public long aA, aB, aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT;
    public long aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an;
    public long ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG;
    public long bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba;
    public long bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu;
    public long bv, bw, bx, by, bz, c, cA, cB, cC, cD, cE, cF, cG, ca, cb, cc, cd, ce, cf, cg;
    public long ch, ci, cj, ck, cl, cm, cn, co, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz, d, e;
    public long f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z;

    /**
     * One round over the state. The buffers are handed on, and the rounds neither read nor write
     * them.
     */
    public interface RoundFunction {
        void transform(byte[] input, byte[] output);
    }

    /**
     * Runs the rounds in order over this state.
     */
    public void runRounds(byte[] input, byte[] output) {
        new CipherRound(this).transform(input, output);
    }
}
