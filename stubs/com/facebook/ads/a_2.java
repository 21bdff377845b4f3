/*
 * Stand-in for Facebook's audience network (see b): an ad, banner or interstitial.
 */
package com.facebook.ads;

public interface a_2 {
}
