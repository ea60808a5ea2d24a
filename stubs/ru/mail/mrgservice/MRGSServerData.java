/*
 * Stand-in for the game-services SDK's server-data callbacks, which are not rebuilt here. No
 * server is reached, so nothing calls them.
 */
package ru.mail.mrgservice;

public class MRGSServerData {
    public interface MRGSServerDataDelegate {
        void loadPromoBannersDidFinished(MRGSMap data);
        void loadServerDataDidFinished(MRGSMap data);
    }
}
