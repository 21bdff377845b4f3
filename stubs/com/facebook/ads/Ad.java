/*
 * Stand-in for Facebook's audience network (see AdError): an ad, banner or interstitial.
 */
package com.facebook.ads;

public interface Ad {
}
