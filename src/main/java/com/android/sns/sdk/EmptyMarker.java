/*
 * Declares a public class with no fields, methods or behavior.
 */
package com.android.sns.sdk;

public class EmptyMarker {
}
