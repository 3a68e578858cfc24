/*
 * Declares an interface with no members, so it imposes no contract.
 */
package app.wrist.manager;

public interface WristCommandListener {
}
