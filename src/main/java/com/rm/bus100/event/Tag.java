/*
 * Empty class with no members, so only its type tells instances apart.
 */
package com.rm.bus100.event;

public class Tag {
}
