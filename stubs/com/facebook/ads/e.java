/*
 * Stand-in for Facebook's audience network (see b): banner sizes; c is the 50 dp banner.
 */
package com.facebook.ads;

public class e {

    public static final e c = new e();

    private e() {}
}
