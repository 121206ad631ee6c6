/*
 * Stand-in for the crash-report kit itself, which can't be had here: a plain kit with no behaviour.
 */
package com.a.a;

public class a_2 {
}
