/*
 * An empty interface with no methods, usable only as a type.
 */
package com.samsung.samm.lib;

public interface SceneListener {
}
