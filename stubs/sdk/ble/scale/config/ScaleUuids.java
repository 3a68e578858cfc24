// Stand-in for the scale SDK's ScaleUuids (sdk.ble.scale.config): the GATT services the SDK's scales advertise.
package sdk.ble.scale.config;

import java.util.UUID;

/** The scales' own services (values chosen for the stand-in; the 0x181D body composition service is standard). */
public class ScaleUuids {
    public static final UUID SCALE_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SECONDARY_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID TERTIARY_SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
}
