package com.torravel.foreign.base.marker;

/**
 * Marker interface; the type parameter T is not used by any member.
 */
public interface Bindable<T> {
}
