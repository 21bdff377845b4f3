/*
 * Stand-in for Facebook's audience network (see AdError): banner sizes.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {}
}
