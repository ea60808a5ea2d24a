package com.samsung.spen.settings;

/**
 * Text settings. The text pointer does not depend on any of them.
 */
public class SettingTextInfo {
}
