/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.android.sns.sdk;

public interface PluginMarker {
}
