/*
 * An empty interface; implementing it requires no methods.
 */
package com.yc.nadalsdk.listener;

public interface ContactsSyncListener {
}
