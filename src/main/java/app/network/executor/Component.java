/*
 * Marker interface with no members; ServiceProvider implements it.
 */
package app.network.executor;

public interface Component {
}
