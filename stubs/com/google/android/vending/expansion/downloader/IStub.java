/*
 * Stand-in for the APK expansion downloader library's client stub interface, which no registry
 * serves: the client's end of the connection to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
