/*
 * Declares an empty final class with no declared members.
 */
package com.veldatix.sdk.util;

public final class Placeholder {
}
