/*
 * Empty interface that declares no methods for implementers.
 */
package app.sync.fit;

public interface DeviceEvents {
}
