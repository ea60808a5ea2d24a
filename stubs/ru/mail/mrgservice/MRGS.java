/*
 * Stand-in for the game-services SDK's clock helper, which is not rebuilt here.
 */
package ru.mail.mrgservice;

public class MRGS {
    /** The current time in unix seconds. */
    public static long timeUnix() {
        return System.currentTimeMillis() / 1000L;
    }
}
