/*
 * An empty public class: no fields or methods, only a type name.
 */
package com.samsung.samm.lib.data;

public class State {
}
