/*
 * Five public strings with no defaults or checks; any field left unset stays null.
 */
package com.my.ifly.appservicesinterfaces;

/**
 * Firebase settings that MrgsWrapper reads from the app's string resources.
 */
public class MrgsProxySettings {
    public String GoogleApiKey;
    public String GoogleAppId;
    public String FireBaseDatabaseUrl;
    public String GcmDefaultSenderId;
    public String GoogleStorageBucket;
}
