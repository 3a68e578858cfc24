/*
 * Receives formatted log text through onMessage and a bare notification through onEvent.
 */
package app.debug.log;

public interface LogSink {
    void onMessage(String json);

    void onEvent();
}
