/*
 * Stand-in for the advertising network's app-wall banner, which is not rebuilt here. The project
 * only passes lists of it along, so it has no members.
 */
package com.my.target.nativeads.banners;

public class NativeAppwallBanner {
}
