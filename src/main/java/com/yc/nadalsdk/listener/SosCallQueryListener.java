/*
 * An empty interface with no methods to implement.
 */
package com.yc.nadalsdk.listener;

public interface SosCallQueryListener {
}
