/*
 * Empty marker interface with no members and no base view type.
 */
package app.common.contract;

public interface PlaceholderView {
}
