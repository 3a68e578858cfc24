package com.torravel.foreign.base.marker;

/**
 * A presenter bound to its view T: Java presenters override setView, Kotlin ones attachView.
 */
public interface Bindable<T> {
    default void setView(T view) {
        attachView(view);
    }

    default void attachView(T view) {
    }
}
