/*
 * A marker with no members; implementing it adds no behaviour.
 */
package com.torravel.foreign.base.marker;

public interface Identifiable {
}
