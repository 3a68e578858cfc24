package com.torravel.foreign.base.marker;

/**
 * A part that registers its receivers while it is selected and unregisters them after.
 */
public interface Selectable {
    default void register() {
    }

    default void unregister() {
    }
}
