/*
 * Plain value with public, writable fields. The constructor copies its six arguments in order
 * without checks, and the code does not fix a unit for Time.
 */
package com.my.ifly.appservicesinterfaces;

/**
 * The last notification the player clicked; Id -1 means none yet.
 */
public class NotificationInfo {
    public int Id;
    public String Title;
    public String Message;
    public String Payload;
    public boolean OnForeground;
    public long Time;

    public NotificationInfo(int id, String title, String message, String payload, boolean onForeground, long time) {
        Id = id;
        Title = title;
        Message = message;
        Payload = payload;
        OnForeground = onForeground;
        Time = time;
    }
}
