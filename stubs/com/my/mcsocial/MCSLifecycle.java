/*
 * Stand-in for the social sign-in SDK's activity lifecycle hooks, which are not available here.
 * The stand-in keeps its sessions in memory and opens no connections or screens that would follow
 * the activity, so the hooks have nothing to do.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

public class MCSLifecycle {
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
