/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.rensano.common.callback;

public interface Marker2 {
}
