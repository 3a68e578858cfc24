/*
 * Declares an interface with no members; TapeDecoder implements it without gaining any methods.
 */
package app.tape.measure;

public interface TapeDevice {
}
