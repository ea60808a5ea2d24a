/*
 * Declares an empty public class with no fields or methods.
 */
package com.samsung.samm.lib.engine.audio;

public class Placeholder
{
}
