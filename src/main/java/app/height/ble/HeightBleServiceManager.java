/*
 * Keeps a single HeightBleServiceManager that owns a HeightBleManager, connects to the MAC in a
 * HeightUser and routes traffic in both directions. setUser stores the user, builds or retargets a
 * MeasurePresenter and connects; onBleConnected then picks a decoder by the user's height type.
 * Incoming characteristic data goes to that decoder, whose callbacks either send reply commands
 * back through the manager or pass results, failures, state and Wi-Fi info to the presenter.
 * disconnect tears this down and clears the static instance, so the next getInstance builds a new
 * one.
 */
package app.height.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import app.sdk.ble.connect.manager.BleErrorHelper;
import app.sdk.ble.connect.manager.BleManager;
import app.sdk.ble.connect.manager.BleServiceManager;
import app.ble.log.BleLog;

import sdk.ble.height.utils.HeightCommandBuilder;

import height.decoder.HeightDecoder;
import height.decoder.HeightDecoderImpl;
import height.decoder.HeightDoubleCallback;
import height.decoder.HeightDoubleDecoderImpl;
import height.decoder.MeasurePresenter;

import com.dravanex.qnheightdecoder.model.HeightMeasureResult;
import com.dravanex.qnheightdecoder.model.HeightUser;
import com.dravanex.qnheightdecoder.model.HeightWifiInfo;

/**
 * Description:
 * <p>
 * send and receive data between BleManager and measure instrument,
 * this is some kind of like a delegate manager, which we can use
 * it to handler all the data things.
 */

public class HeightBleServiceManager extends BleServiceManager implements HeightBleManager.CharacteristicListener, HeightDoubleCallback {
    private HeightUser user;
    private MeasurePresenter listener;
    private HeightDecoder dataDecoder;
    private HeightBleManager bleManager;

    private static HeightBleServiceManager instance;

    private HeightBleServiceManager(Context context) {
        super(context);
    }

    /**
     * The instance keeps the context passed when it was created; later contexts are ignored until
     * disconnect clears the instance.
     */
    public static HeightBleServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeightBleServiceManager(context);
        }
        return instance;
    }

    @Override
    public void onError(int errorCode) {
        BleErrorHelper.notifyError(context, errorCode);
    }


    @Override
    public void onStateChange(int state) {
        if (listener != null) {
            listener.broadcastState(state);
        }
    }

    /**
     * Replies with command 0x13 carrying the reported device type and a freshly generated key set.
     */
    @Override
    public void onDeviceType(int deviceType) {
        if (bleManager != null) {
            int[] keys = HeightCommandBuilder.generateKeys();
            bleManager.sendData(HeightCommandBuilder.buildCommand(0x13, deviceType, keys));
        }
    }

    /**
     * Acknowledges the given packet number with command 0x57 and no keys.
     */
    @Override
    public void onPacketAck(int packageNumber) {
        if (bleManager != null) {
            bleManager.sendData(HeightCommandBuilder.buildCommand(0x57, packageNumber, new int[0]));
        }
    }

    /**
     * Sends command 0x59 with value 1 and no keys.
     */
    @Override
    public void onWifiDone() {
        if (bleManager != null) {
            bleManager.sendData(HeightCommandBuilder.buildCommand(0x59, 1, new int[0]));
        }
    }

    @Override
    public void onDeviceReady() {
        if (listener != null) {
            listener.broadcastWriteTime();
        }
    }

    /**
     * Created once and reused, so every call returns the same manager this class sends through.
     */
    @Override
    protected BleManager createBleHelper() {
        if (bleManager == null) {
            bleManager = new HeightBleManager(context);
        }
        return bleManager;
    }

    /**
     * The decoder is cleared first so data arriving during teardown is dropped by
     * onCharacteristicData. The manager is closed only if connected, and state 0 is broadcast
     * before the presenter is released, so the presenter still hears the disconnect.
     */
    @Override
    public void disconnect() {
        dataDecoder = null;
        if (bleManager != null && connected) {
            bleManager.close();
        }
        connected = false;
        if (listener != null) {
            listener.broadcastState(0);
        }
        deviceAddress = null;
        listener = null;
        BleLog.log("身高测量仪断开连接");
        super.disconnect();
        instance = null;
    }

    public void close() {
        disconnect();
    }


    /**
     * A null user closes the existing manager, or runs a full disconnect when none exists, and
     * does not connect. Otherwise the presenter is reused and pointed at the new MAC before
     * connecting.
     */
    public void setUser(HeightUser user) {
        if (user == null) {
            if (bleManager == null) {
                disconnect();
            } else {
                bleManager.close();
            }
            BleLog.log("HeightBleServiceManager", "HeightUser=" + user);
            return;
        }
        BleLog.log("HeightBleServiceManager", "传入的HeightUser=" + user);
        this.user = user;
        deviceAddress = user.getMac();
        if (listener == null) {
            listener = new MeasurePresenter(deviceAddress, context);
        } else {
            listener.setDeviceAddress(deviceAddress);
        }

        super.connect(deviceAddress);
    }

    /**
     * Relies on setUser having stored a user. A height type of 2 selects the double decoder; any
     * other value selects the single one.
     */
    @Override
    public void onBleConnected() {
        super.onBleConnected();
        if (user.getHeightType() == 2) {
            dataDecoder = new HeightDoubleDecoderImpl(user, this);
        } else {
            dataDecoder = new HeightDecoderImpl(user, this);
        }
    }


    /**
     * Data that arrives before onBleConnected or after disconnect finds no decoder and is dropped.
     */
    @Override
    public void onCharacteristicData(BluetoothGattCharacteristic characteristic) {
        if (dataDecoder == null) {
            return;
        }
        BleLog.log("收到测量仪数据：" + BleLog.toHex(characteristic.getValue()));
        dataDecoder.decodeData(characteristic.getUuid(), characteristic.getValue());
    }

    @Override
    public void onMeasureResult(HeightMeasureResult measureResult) {
        if (listener != null) {
            listener.broadcastMeasureResult(measureResult);
        }
    }

    @Override
    public void onMeasureFail(String deviceId) {
        if (listener != null) {
            listener.broadcastMeasureFail(deviceId);
        }
    }

    /**
     * Decoders write through this, and the data is dropped when no manager exists.
     */
    @Override
    public void sendData(byte[] data) {
        if (bleManager != null) {
            bleManager.sendData(data);
        }
    }

    @Override
    public void onWifiInfo(HeightWifiInfo info) {
        if (listener != null) {
            listener.broadcastWifiInfo(info);
        }
    }
}
