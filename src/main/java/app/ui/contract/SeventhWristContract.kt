/*
 * Declares an empty interface, so implementing it requires no members.
 */
package app.ui.contract

interface SeventhWristContract {

}
