/*
 * An empty utility class with no members or behavior.
 */
package com.quanonix.sxjs;

public class PingPPUtil {
}
