/*
 * An empty interface with no methods, usable only as a type.
 */
package com.samsung.spen.scene;

public interface SceneComponent {
}
