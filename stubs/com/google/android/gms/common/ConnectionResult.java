/*
 * Stand-in for Google Play services' result codes, which are not rebuilt here. Only the codes the
 * availability check gives are defined.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
