/*
 * Stand-in for Facebook's audience network (see b): the ad listener.
 */
package com.facebook.ads;

public interface c {
    /** Loaded. */
    void a(a_2 ad);

    /** Failed to load. */
    void a(a_2 ad, b error);

    /** Clicked. */
    void b(a_2 ad);

    /** Impression logged. */
    void c(a_2 ad);
}
