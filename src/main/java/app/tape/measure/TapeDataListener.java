/*
 * Declares an interface with no members, so it imposes no contract.
 */
package app.tape.measure;

public interface TapeDataListener {
}
