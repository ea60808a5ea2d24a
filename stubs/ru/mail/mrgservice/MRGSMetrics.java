/*
 * Stand-in for the game-services SDK's metrics, an analytics service that can't be reached here.
 * It writes each metric, with its values, to the log instead of sending it.
 */
package ru.mail.mrgservice;

import android.util.Log;

public class MRGSMetrics {
    private static final String TAG = "MRGSMetrics";

    public static void addMetric(int metricId) {
        Log.i(TAG, "metric " + metricId);
    }

    public static void addMetric(int metricId, int value) {
        Log.i(TAG, "metric " + metricId + " value " + value);
    }

    public static void addMetric(int metricId, int value, int level) {
        Log.i(TAG, "metric " + metricId + " value " + value + " level " + level);
    }

    public static void addMetric(int metricId, int value, int level, int objectId) {
        Log.i(TAG, "metric " + metricId + " value " + value + " level " + level + " object " + objectId);
    }
}
