/*
 * Stand-in for Facebook's audience network (see b): the interstitial listener.
 */
package com.facebook.ads;

public interface l extends c {
    /** Displayed. */
    void d(a_2 ad);

    /** Dismissed. */
    void e(a_2 ad);
}
