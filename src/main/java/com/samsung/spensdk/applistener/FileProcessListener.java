/*
 * An empty interface with no methods, usable only as a type.
 */
package com.samsung.spensdk.applistener;

public interface FileProcessListener {
}
