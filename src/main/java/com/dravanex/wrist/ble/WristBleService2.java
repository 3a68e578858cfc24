/*
 * Runs a single wristband's lifecycle: it scans for a target device, connects through a
 * WristBleManager, and then relays commands and OTA firmware packets to the band. All
 * communication goes through broadcasts. Receivers registered in the constructor handle scan
 * results, connection-state changes, adapter on/off, command requests and OTA steps.
 * broadcastState and broadcastWristState publish the shared static wristState and per-command
 * result codes. A caller gets the instance with getInstance and calls connect; once initComponents
 * has run, action_send_cmd requests are dispatched through handleCommand. destroy unregisters the
 * receivers, clears all per-connection objects and drops the singleton, so a later getInstance
 * builds a new service.
 */
package com.dravanex.wrist.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.device.ble.connect.base.BleManager;
import sdk.device.common.ble.service.BleService;
import app.ble.log.BleLog;
import app.ble.base.util.BluetoothUtils;
import sdk.device.wrist.command.DataParser;
import sdk.device.wrist.command.UserConfig;
import sdk.device.wrist.command.WristCommander;
import wrist.ota.LogSwitch;
import wrist.ota.OtaUpgrader;
import wrist.ota.WristBleUtils;
import wrist.ota.WristSession;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.wrist.model.OtaPacket;
import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristDevice;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristNoDisturb;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;

import java.text.NumberFormat;

/**
 * 手环总服务，手环扫描，连接，命令执行，承担手环生命周期的进行和结束.<br>
 * 每个手环操作命令的执行都可以通过服务，发送广播给服务，服务再通知手环进行处理.<br>
 * <br>这个服务中包含手环连接和断开连接的一整套方案，蓝牙连接和蓝牙数据监听广播接收器
 * @see WristBleManager 手环管理类，是具体负责连接手环的管理器
 */

public class WristBleService2 extends BleService implements WristBleManager.WristListener {

    /**
     * Static, so it is shared with any later instance until destroy resets it to 0. Values set in
     * this class: 1 when initComponents runs (the only state in which commands go through), 2
     * after a connect request, 3 when disconnecting, 7 and 8 on scan start and stop, 0 on
     * teardown. The connection-state broadcast can also overwrite it directly.
     */
    private static int wristState;//当前手环所处状态

    /**
     * Created lazily by getInstance and set back to null as the last step of destroy.
     */
    private static WristBleService2 instance;

    // 蓝牙扫描和连接控制类
    private WristBleManager bleClient;

    /**
     * Gates action_device_appear, so results that arrive outside this service's own scan are
     * ignored. It is set true by the delayed scan start or a matching start-scan broadcast, and
     * false by stopScan or a matching stop-scan broadcast.
     */
    private boolean scanning;
    //目标手环设备对象
    private WristDevice wristDevice;

    /**
     * Replaced by command 2001. initComponents hands its current value to UserConfig, so it is
     * still null there if no 2001 command has arrived yet.
     */
    private WristBleUser bleUser;

    //手环命令执行类
    private WristCommander wristCommander;

    //用户参数配置类
    private UserConfig userConfig;

    /*****************手环数据处理**************************/
    private DataParser dataParser;

    /**
     * Every delayed step (scan start, scan timeout, OTA pacing) is posted here. destroy clears all
     * its callbacks and messages, so none of them fires after teardown.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reused by sendOtaBroadcast for the percent string. It formats with the default locale.
     */
    private NumberFormat percentFormat = NumberFormat.getInstance();


    /**
     * Posted 10 seconds after the scan actually starts. It stops the scan and reports state 202
     * with command type 0.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            BleLog.e("WristBleService", "没有扫描到设备");
            stopScan();
            broadcastWristState(0, 202);
        }
    };
    /**
     * 扫描手环设备广播接收器
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        // Three actions arrive here. Device-appear results are matched against the target MAC; the
        // start and stop actions only move wristState when they carry this service's scan id.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            String action = intent.getAction();
            switch (action){
                case "action_device_appear":
                    if(!scanning){
                        return;
                    }
                    ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                    if(scanResult == null){
                        return;
                    }
                    // The timeout is cancelled only for a device whose MAC matches below. After
                    // that, 202 is no longer reported for this scan.
                    String broadcastName = scanResult.getLocalName();
                    // Only advertisements whose local name is exactly "QN-Band" are considered.
                    // Every other device is logged and skipped, and the timeout stays pending.
                    if(!"QN-Band".equals(broadcastName)){
                        BleLog.e("WristBleService","扫描到的设备不是公司手环:" + scanResult.getLocalName());
                        return;
                    }
                    String deviceMac = scanResult.getMac();
                    if(TextUtils.isEmpty(deviceMac)){
                        BleLog.e("WristBleService","扫描到的设备没有mac地址:" + scanResult.getDevice().getName());
                        return;
                    }
                    BleLog.d("WristBleService",scanResult.getMac() + "---" + scanResult.getDevice().getName());
                    // With no target device there is nothing to compare against, so the result is
                    // dropped.
                    if (null == wristDevice){
                        return;
                    }
                    BleLog.e("WristBleService","手环服务扫描到的设备:" + scanResult.getDevice().getName() + "----" + deviceMac);
                    // The comparison ignores case, so "aa:bb:…" and "AA:BB:…" match. A match
                    // cancels the timeout and goes straight to doConnect, which also stops the
                    // scan.
                    if(deviceMac.equalsIgnoreCase(wristDevice.getMac())){//这个MAC是连接手环标识
                        mainHandler.removeCallbacks(scanTimeoutTask); //移除扫描超时任务
                        doConnect();
                    }else if(deviceMac.equalsIgnoreCase(WristBleUtils.nextHexCode(wristDevice.getMac()))){
                        mainHandler.removeCallbacks(scanTimeoutTask); //移除扫描超时任务
                        broadcastWristState(0, 10);
                    }
                    break;
                // Only scans started with "wristble_scan_id" update the state. Scans other
                // components run under a different id leave wristState alone. The value 7 is one
                // of the states that makes connect refuse a new attempt.
                case "action_start_scan":
                    String s = intent.getStringExtra("extra_scan_id");
                    if(s.equals("wristble_scan_id")){
                        scanning = true;
                        wristState = 7;
                        broadcastState(wristState);
                    }
                    break;
                // Mirrors the start case: 8 no longer blocks connect, so a new connect attempt is
                // allowed after the scan stops.
                case "action_stop_scan":
                    String sd = intent.getStringExtra("extra_scan_id");
                    if(sd.equals("wristble_scan_id")){
                        scanning = false;
                        wristState = 8;
                        broadcastState(wristState);
                    }
                    break;
            }
        }
    };
    /**
     * 接收连接状态变化广播接收器
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           //地址与目标手环一致时更新手环状态，否则不处理
            if(intent == null){
                return;
            }
            String action = intent.getAction();
            switch (action){
                // The address check keeps broadcasts about other devices from changing this band's
                // state.
                case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                    String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                    BleLog.d("WristBleService","mStateReceiver--mWristDev："+address);
                    if(null == wristDevice){
                        return;
                    }
                    if(!TextUtils.isEmpty(address) && address.equalsIgnoreCase(wristDevice.getMac())){
                        BleLog.d("WristBleService","mStateReceiver--before："+wristState);
                        // The state is copied verbatim, with 0 when the extra is absent. It
                        // bypasses broadcastState, so action_ble_state listeners are not notified
                        // of this change.
                        wristState = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                        BleLog.d("WristBleService","mStateReceiver--after："+wristState);
                    }
                    break;
            }
        }
    };
    /**
     * 接收蓝牙适配器状态变化广播接收器
     */
    private BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            String action = intent.getAction();
            switch (action){
                // This is a system broadcast, which is why the receiver is registered on
                // appContext instead of LocalBroadcastManager.
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
                    // STATE_OFF only resets the state, while STATE_TURNING_OFF also tears the
                    // whole service down through destroy.
                    if(state == BluetoothAdapter.STATE_OFF){
                        wristState = 0;
                    }else if(state == BluetoothAdapter.STATE_TURNING_OFF){
                        wristState = 0;
                        destroy();
                    }
                    break;
            }
        }
    };

    /**
     * 处理手环交互命令，解析对应命令，并且调用
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        // Handles state queries and command requests. Commands are forwarded only while the band
        // is connected.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)){
                return;
            }
            switch (action){
                // Always answers with the current state first. If no target device is set, the
                // service then destroys itself, so the reply is the last thing it sends.
                case "action_get_ble_state":
                    broadcastState(wristState);
                    //wristDevice为空代表没有目标手环
                    if(null == wristDevice){
                         destroy();
                    }
                    break;
                case "action_send_cmd": //接收外部到服务的命令，提取命令码，判断手环是否连接
                    int wristCmdType = intent.getIntExtra("extra_wrist_cmd_type",0);//手环命令类型
                    // Both objects are created in initComponents, which also sets state 1. Any
                    // other state, or a service not yet initialised, gets result 206 for that
                    // command type and the command is not sent.
                    if(wristState == 1 &&
                            null != wristCommander && null != dataParser){
                        BleLog.d("WristBleService", "发送手环交互命令:" + wristCmdType);
                        handleCommand(intent, wristCmdType);
                    }else{
                        broadcastWristState(wristCmdType, 206);
                        BleLog.e("WristBleService","发送手环交互命令，但是手环没有连接:" + wristState);
                    }
                    break;
            }
        }
    };

    /**
     * 手环OTA升级广播接收器
     */
    private BroadcastReceiver otaReceiver = new BroadcastReceiver() {
        // Drives firmware writing as a chain of self-addressed broadcasts. WRITE_START sends a
        // packet built from the band's reply and schedules WRITE_PROGRESS. WRITE_PROGRESS sends
        // the next packet and reschedules itself. WRITE_FINISH sends the end command.
        @Override
        public void onReceive(final Context context, Intent intent ) {
            if(intent == null){
                return;
            }
            String upgradeType = intent.getStringExtra("EXTRA_OTA_UPGRADE_TYPE");
            switch (upgradeType) {
                case "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_START":
                    byte[] otaData = intent.getByteArrayExtra("EXTRA_OTA_UPGRADE_DATA");
                    // The reply bytes come from the broadcast's data extra, and a null packet
                    // means nothing more to send for this reply.
                    OtaPacket startOtaPacket = otaManager.parseReply(otaData);
                    if(startOtaPacket!=null) {
                        wristCommander.sendOtaPacket(startOtaPacket);
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OtaUpgrader.sendUpgradeBroadcast(context, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_PROGRESS",null);
                            }
                        },10);
                    }else {
                        // No packet left and every packet counted as sent is the condition for
                        // moving to the finish step.
                        if (otaManager.getSentCount() == otaManager.getTotalCount()) {
                            OtaUpgrader.sendUpgradeBroadcast(context, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_FINISH", null);
                        }
                    }
                    break;
                case "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_PROGRESS":
                    // The progress broadcast goes out before the packet is sent, so listeners see
                    // the count as it stands right after buildNextPacket.
                    OtaPacket packet = otaManager.buildNextPacket(context);
                    sendOtaBroadcast("ACTION_OTA_PROGRESS");
                    if (packet != null) {
                        wristCommander.sendOtaPacket(packet);
                        // The packets are grouped into sections of 205. When the sent count is a
                        // multiple of 205 (for example 410, logged as Section:2), the start
                        // command is sent again and no further PROGRESS is scheduled. The chain
                        // resumes only when another broadcast reaches this receiver. At any other
                        // count, such as 411, the next PROGRESS is posted after 10 ms.
                        if (otaManager.getSentCount() % 205 == 0) {
                            //一段发送完毕
                            BleLog.e("WristBleService", "一段发送完毕");
                            BleLog.e("WristBleService", "Section:" + Integer.toString(otaManager.getSentCount() / 205));
                            // The 10 ms delays space consecutive writes to the band instead of
                            // sending them back to back in one call.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    wristCommander.sendOtaPacket(otaManager.buildStartCommand());
                                }
                            }, 10);
                        } else {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    OtaUpgrader.sendUpgradeBroadcast(context, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_PROGRESS",null);
                                }
                            },10);
                        }
                    } else if (otaManager.getSentCount() == otaManager.getTotalCount()) {
                        // After the last packet, the start command is sent once more after 10 ms
                        // instead of the end command. The end command is sent only from the FINISH
                        // case.
                        BleLog.e("WristBleService", "全部发送完毕");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wristCommander.sendOtaPacket(otaManager.buildStartCommand());
                            }
                        }, 10);
                    }
                    break;
                case "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_FINISH":
                    // The end command goes to the band before listeners receive
                    // ACTION_OTA_COMPLETE.
                    wristCommander.sendOtaPacket(otaManager.buildEndCommand());
                    sendOtaBroadcast("ACTION_OTA_COMPLETE");
                    break;

            }
        }
    };

    /**
     * OTA升级管理
     */
    private OtaUpgrader otaManager;

    /**
     * Private so that getInstance controls creation. After super, it registers the five receivers:
     * four with LocalBroadcastManager, and the adapter receiver with appContext itself because
     * adapter state changes are system-wide broadcasts. destroy unregisters the same five, so the
     * two places must stay in step.
     */
    private WristBleService2(Context context) {
        super(context);
        otaManager = OtaUpgrader.getInstance();
        //注册连接状态广播接收器
        IntentFilter intentFilter = new IntentFilter("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(stateReceiver, intentFilter);
        //注册蓝牙适配器状态广播接收器
        IntentFilter adapterFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // LocalBroadcastManager never delivers system broadcasts such as ACTION_STATE_CHANGED, so
        // this registration has to use the Context.
        appContext.registerReceiver(adapterStateReceiver,adapterFilter);
        //注册手环OTA升级广播接收器
        IntentFilter otaFilter = new IntentFilter("ACTION_OTA_UPGRADE");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver,otaFilter);
        //注册扫描设备广播接收器
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction("action_device_appear");
        scanFilter.addAction("action_start_scan");
        scanFilter.addAction("action_stop_scan");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scanReceiver,scanFilter);
        //注册手环交互命令广播接收器
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("action_send_cmd");
        commandFilter.addAction("action_get_ble_state");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(commandReceiver,commandFilter);
    }


    /**
     * 广播状态3，并让蓝牙管理器断开手环连接
     * @return true代表蓝牙管理器已执行断开，false代表没有执行断开
     */
    private boolean stopBleConnection() {
        // State 3 is broadcast whether or not a disconnect is attempted. A true result tells
        // disconnect that the manager's disconnect callback takes over, while false means the
        // caller must tear down itself.
        broadcastState(3);
        if (bleClient != null && bleClient.disconnect()) {
        //连接断开回调在WristManager里面执行
            return true;
        }
        return false;
    }

    /**
     * 方法名：                    doConnect
     * 功能描述：       所有的条件都满足，开始连接设备
     */
    private void doConnect() {
        // The checks run in order: missing adapter reports 201, a disabled adapter reports 200,
        // and both return before any device lookup.
        BluetoothAdapter adapter = BluetoothUtils.getAdapter(appContext);
        if (adapter == null) {
            BleLog.e("WristBleService", "doConnect--adapter为null");
            broadcastWristState(0, 201);
            return;
        }
        if (!adapter.isEnabled()) {
            BleLog.e("WristBleService", "doConnect--ble not open");
            broadcastWristState(0, 200);
            return;
        }
        // Both callers guarantee wristDevice is non-null here. getRemoteDevice throws
        // IllegalArgumentException when the MAC is not a valid Bluetooth address.
        BluetoothDevice device = adapter.getRemoteDevice(wristDevice.getMac());
        int bondState = device.getBondState();
        // An existing bond does not stop the connection; it is only logged.
        if (bondState != BluetoothDevice.BOND_NONE) {
            BleLog.e("WristBleService", "开始连接设备时，设备是绑定状态:" + bondStateToString(device));
        }
        //设置扫描配置参数
        ScanConfig.Builder builder = ScanConfig.newBuilder();
        // Sets a 20000 ms duration on the shared ScanManager before connecting. It stays in effect
        // for any later scan run through that manager.
        builder.setDuration(20000L);
        ScanConfig scanConfig = builder.build();
        ScanManager.getInstance().setConfig(scanConfig);
        // bleClient exists only after getBleHelper has been called. Without it, nothing happens
        // and the state does not move to 2.
        if (bleClient != null) {
            // The scan is stopped before connecting, so no further device-appear results trigger a
            // second doConnect.
            stopScan();
            bleClient.connect(device);
            // State 2 makes connect ignore repeated requests while this attempt is in progress.
            broadcastState(2);
            BleLog.e("WristBleService","开始连接设备:" + device.getAddress());
        }
    }

    private void startScan() {
        // The whole start is delayed by 200 ms. scanning only becomes true inside the runnable, so
        // results arriving during that delay are ignored.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = true;
                BleScanService.startScan(appContext,"wristble_scan_id");
                // The 10-second timeout counts from the actual scan start, not from the connect
                // call.
                mainHandler.postDelayed(scanTimeoutTask,10000L);
                BleLog.e("WristBleService","开始扫描设备");
            }
        },200);
    }

    private void stopScan() {
        // scanTimeoutTask is not removed here. Code that stops the scan because a device was found
        // removes it explicitly, and destroy clears the handler entirely.
        scanning = false;
        BleScanService.stopScan(appContext,"wristble_scan_id");
    }


    /**
     * 获取手环蓝牙连接的状态
     *
     * @return 当前手环状态
     */
    public int getState() {
        // Behaves like the action_get_ble_state broadcast: it broadcasts the state and destroys
        // the service when there is no target. In that case destroy has reset the state, so the
        // method returns 0.
        BleLog.d("WristBleService", "curWristBleState" + wristState);
        broadcastState(wristState);
        if (wristDevice == null) {
            destroy();
        }
        return wristState;
    }

    @Override
    protected BleManager getBleHelper() {
        // The manager is created lazily and kept. doConnect, stopBleConnection and
        // initComponents's WristCommander all use this same bleClient.
        if (bleClient == null) {
            bleClient = new WristBleManager(appContext);
        }
        return bleClient;
    }

    @Override
    public void destroy() {
        BleLog.d("WristBleService", "手环服务结束");
        // Cancelling all handler work first keeps a pending scan timeout or OTA step from running
        // against a half-destroyed service.
        mainHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent("action_ondestroy");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        stopBleConnection();
        stopScan();
        // Sent while wristDevice is still set, so this final state-0 broadcast still carries the
        // band's address.
        broadcastState(0);
        wristState = 0;
        // Unregistering a receiver that is not registered throws IllegalArgumentException, for
        // example on a second destroy. The catch lets teardown continue.
        try {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scanReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(stateReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(commandReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
            appContext.unregisterReceiver(adapterStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared only after the broadcasts above, which read wristDevice for the address extra.
        // After this, commands fail the connected check in commandReceiver.
        wristDevice = null;
        wristCommander = null;
        userConfig = null;
        dataParser = null;
        WristSession.getInstance().setSession(null);
        super.destroy();
        // Dropped last, so the next getInstance builds a service with freshly registered
        // receivers.
        instance = null;
    }



    public void disconnect() {
        // The target is cleared after stopBleConnection so the state-3 broadcast still carries its
        // address. When the manager performed no disconnect, no callback will follow, so the
        // service destroys itself at once.
        boolean needDestroy = stopBleConnection();
        wristDevice = null;
        if (!needDestroy) {
            destroy();
        }
    }

    private void sendOtaBroadcast(String action){
        Intent intent = new Intent(action);
        if(action.equals("ACTION_OTA_PROGRESS")){
            percentFormat.setMaximumFractionDigits(2);
            // Float division avoids integer truncation before scaling. For 1 of 3 packets sent,
            // the value is 33.333…, giving the string "33.33%" (two fraction digits at most) and
            // the int 33. For 410 of 1000 it gives "41%" and 41. Only the progress action carries
            // these extras.
            String percent = percentFormat.format(((float)otaManager.getSentCount())/otaManager.getTotalCount()*100) + "%";
            int progress = (int) (((float)otaManager.getSentCount())/otaManager.getTotalCount()*100);
            intent.putExtra("EXTRA_OTA_PROGRESS_STRING",percent);
            intent.putExtra("EXTRA_OTA_PROGRESS_INT",progress);
        }
        // Sent synchronously, so all registered listeners have run before the OTA step continues.
        LocalBroadcastManager.getInstance(appContext).sendBroadcastSync(intent);
    }

    /**
     * 手环状态改变广播
     * @param state 手环状态
     */
    private void broadcastState(int state) {
        // Every broadcast also stores the state, so announcing a state and updating the shared
        // wristState always happen together.
        wristState = state;
        Intent intent = new Intent("action_ble_state");
        intent.putExtra("extra_ble_state", state);
        if(null != wristDevice){
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS",wristDevice.getMac());
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcastSync(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base cleanup runs first, and then this service's full teardown.
        destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on initComponents having created wristCommander. It resumes the device and then
        // requests today's data.
        wristCommander.resumeDevice();
        wristCommander.syncTodayData();
    }

    /**
     * 手环状态改变广播
     * @param cmdType 手环命令类型
     * @param state 手环状态
     */
    private void broadcastWristState(int cmdType,int state) {
        // Reports a result code for a specific command type, with 0 for results not tied to a
        // command. Unlike broadcastState it is asynchronous and does not touch wristState.
        Intent intent = new Intent();
        intent.setAction("action_wrist_state");
        if(null != wristDevice){
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", wristDevice.getMac());
        }
        intent.putExtra("extra_wrist_cmd_type",cmdType);
        intent.putExtra("extra_wrist_state",state);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }


    public static WristBleService2 getInstance(Context context) {
        // Lazy and unsynchronised. The context is used only when the instance is first created;
        // later calls ignore their argument.
        if (instance == null) {
            instance = new WristBleService2(context);
        }
        return instance;
    }

    /**
     * 手环连接进入操作
     * @param wristDevice 手环设备基本数据
     * @param isConnect true直接连接，false先扫描
     */
    public void connect(WristDevice wristDevice,boolean isConnect) {
        // The new target is stored even when the attempt is refused below, so a later scan result
        // or state broadcast is matched against this device.
        this.wristDevice = wristDevice;
        if (wristState != 1
                && wristState != 2
                && wristState != 7){//已连接、连接中或扫描中时不再连接
            if (null != wristDevice) {
                // deviceAddress is the inherited field that is passed to setDeviceAddress at the
                // end.
                deviceAddress = this.wristDevice.getMac();
                // A null MAC returns before setDeviceAddress, so the base keeps its previous
                // address.
                if(deviceAddress==null){
                    BleLog.e("WristBleService","连接手环，手环地址错误:" + deviceAddress);
                    return;
                }
                // true connects to the known MAC right away; false scans first, and the scan
                // receiver connects when the MAC shows up.
                if(isConnect){//连接
                    doConnect();
                }else{
                    startScan();
                }
            } else {
                // A null device reports 205 with command type 0 and then tears the service down.
                broadcastWristState(0, 205);//传递的对象为空
                BleLog.e("WristBleService", "连接手环，传递的连接手环对象为空");
                destroy();
            }
        }else {
            BleLog.e("WristBleService","连接手环，但是手环正在连接:" + wristState);
        }
        // Reached on every path except a null MAC. When the call was refused because the band was
        // busy, deviceAddress still holds its previous value.
        super.setDeviceAddress(deviceAddress);
    }

    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic) {
        // Null or empty notifications are dropped. Every other payload is logged as hex and handed
        // whole to dataParser, which exists only after initComponents.
        if(characteristic == null){
            return;
        }
        final byte[] valueChar = characteristic.getValue();
        if(valueChar == null || valueChar.length == 0){
            return;
        }
        BleLog.e("WristBleService","收到手环数据:" + BleLog.bytesToHex(valueChar));
        dataParser.parse(valueChar);
    }

    @Override
    public void initComponents() {
        // State 1 is set before the helpers exist. Any command arriving in between still fails the
        // null checks in commandReceiver rather than reaching handleCommand.
        super.initComponents();
        broadcastState(1);
        wristCommander = new WristCommander(appContext, bleClient);
        // Uses whatever bleUser holds now; it may be null until command 2001 supplies one, which
        // then also updates this UserConfig.
        userConfig = new UserConfig(bleUser);
        dataParser = new DataParser(appContext,wristCommander,userConfig);
    }

    @Override
    public void onStatus(String address, int status) {
        // Only forwards to the base class.
        super.onStatus(address, status);
    }

    /**
     * Dispatches in three nested ranges: 1001–1012, then 1015–1033, then 2001–2021. Codes outside
     * these, such as 1013 or 3000, fall through every switch without any call or reply. Commands
     * with a required argument report 205 for that code when it is missing.
     */
    private void handleCommand(Intent intent, int wristCmdType) {
        switch (wristCmdType) {
            case 1001://手动同步当日数据
                wristCommander.syncTodayData();
                break;
            case 1002://查询手环电量
                wristCommander.queryBattery();
                break;
            case 1003://设置手环时间
                // 0 is the default for a missing extra, so it is treated as invalid and reported
                // with 205.
                long timeStampLong = intent.getLongExtra("extra_cur_set_mills", 0);
                if(timeStampLong == 0){
                    broadcastWristState(wristCmdType, 205);
                    BleLog.e("WristBleService", "设置手环时间，但是获取传递的毫秒数错误");
                }else{
                    wristCommander.setTime(timeStampLong);
                }
                break;
            case 1004://确认同步当日数据
                // A missing extra counts as true. The flag sets the shared LogSwitch before the
                // confirmation is sent.
                boolean allowTodayData = intent.getBooleanExtra("extra_syn_today_data_all",true);
                LogSwitch.getInstance().setEnabled(allowTodayData);
                wristCommander.confirmSyncTodayData();
                break;
            case 1005://确认同步历史数据
                // Same pattern as 1004: a missing extra counts as true before the history sync is
                // confirmed.
                boolean syncHistoryData = intent.getBooleanExtra("extra_syn_history_data_all",true);
                LogSwitch.getInstance().setEnabled(syncHistoryData);
                wristCommander.confirmSyncHistoryData();
                break;
            case 1006://同步历史数据
                wristCommander.syncHistoryData();
                break;
            case 1007://停止同步手环历史数据
                wristCommander.stopSyncHistoryData();
                break;
            case 1008://绑定手环
                String wristUserId = intent.getStringExtra("extra_bind_device_user");
                // An empty or missing id sends confirmBind instead of binding a user. An id longer
                // than 18 characters is cut to its first 18; for example, 20 characters become 18.
                if(TextUtils.isEmpty(wristUserId)){
                    wristCommander.confirmBind();
                }else{
                    if(wristUserId.length()>18){
                        BleLog.e("WristBleService","绑定手环，但是传递的用户ID长度大于18（最长只能为18）,先做截取处理，让其为18位");
                        String dealUserId = wristUserId.substring(0,18);
                        wristCommander.bindUser(dealUserId);
                    }else{
                        wristCommander.bindUser(wristUserId);
                    }
                }
                break;
            case 1009://解绑手环
                String unbindId = intent.getStringExtra("extra_unbind_device_user");
                // Same rule as binding: an empty id confirms the unbind, and ids over 18
                // characters are cut to 18.
                if(TextUtils.isEmpty(unbindId)){
                    wristCommander.confirmUnbind();
                }else{
                    if(unbindId.length()>18){
                        BleLog.e("WristBleService","解绑手环，但是传递的用户ID参数错误，长度大于18（最长只能为18）,先做截取处理，让其为18位");
                        String dealUserId = unbindId.substring(0,18);
                        wristCommander.unbindUser(dealUserId);
                    }else{
                        wristCommander.unbindUser(unbindId);
                    }
                }
                break;
            case 1010://退出命令模式
                wristCommander.exitCommandMode();
                break;
            case 1011://手环重启
                wristCommander.reboot();
                break;
            case 1012://获取设备版本
                wristCommander.getDeviceVersion();
                break;
            default:
                switch (wristCmdType){
                    case 1015://断开手环连接
                        wristCommander.disconnect();
                        break;
                    case 1016://设置运动状态
                        // -1 marks a missing sport type and leads to result 205. A missing result
                        // extra defaults to 0 and is still sent.
                        int sportType = intent.getIntExtra("extra_sport_status",-1);
                        int showType = intent.getIntExtra("extra_sport_result",0);
                        if(sportType != -1){
                            wristCommander.setSportStatus(sportType,showType);
                        }else{
                            broadcastWristState(wristCmdType, 205);
                            BleLog.e("WristBleService", "设置运动状态时，传入的对象为空");
                        }
                        break;
                    //设置手环显示项
                    case 1017:
                    case 1018:
                    case 1019:
                    case 1020:
                    case 1021:
                    case 1022:
                    case 1023:
                    case 1024:
                        // The command code itself tells the commander which display item to set.
                        wristCommander.setDisplayItem(wristCmdType);
                        break;
                    //设置手环配置项
                    case 1025:
                    case 1026:
                    case 1027:
                    case 1028:
                    case 1029:
                    case 1030:
                    case 1031:
                    case 1032:
                        // Likewise, the code selects the configuration item.
                        wristCommander.setConfigItem(wristCmdType);
                        break;
                    case 1033://获取系统设置
                        wristCommander.getSystemSetting();
                        break;
                    default:
                        switch (wristCmdType){
                            case 2001://设置手环用户
                                // The field is overwritten even when the extra is missing, so a
                                // failed 2001 leaves bleUser null for a later initComponents.
                                bleUser = intent.getParcelableExtra("extra_cur_ble_user");
                                if(null != bleUser){
                                    // Updates both the UserConfig the parser reads and the band
                                    // itself.
                                    userConfig.setUser(bleUser);
                                    wristCommander.setUser(bleUser);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置手环用户，但是传递的用户对象为空");
                                }
                                break;
                            case 2002://设置手环单位
                                WristUnit wristUnit = intent.getParcelableExtra("extra_cur_wrist_unit");
                                if(null != wristUnit){
                                    wristCommander.setUnit(wristUnit);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService", "设置手环单位，但是传递的对象为空");
                                }
                                break;
                            case 2003://设置来电提醒
                                WristCallPhone wristCallPhone = intent.getParcelableExtra("extra_cur_call_phone");
                                if(null != wristCallPhone){
                                    wristCommander.setCallPhone(wristCallPhone);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置来电提醒，但是传递的对象为空");
                                }
                                break;
                            case 2004://设置久坐提醒
                                WristSedentary wristSedentary = intent.getParcelableExtra("extra_cur_set_sedentary");
                                if(null != wristSedentary){
                                    wristCommander.setSedentary(wristSedentary);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置久坐提醒，但是传递的对象为空");
                                }
                                break;
                            case 2005://设置闹钟提醒
                                WristAlarm wristAlarm = intent.getParcelableExtra("extra_cur_set_alarm");
                                if(null != wristAlarm){
                                    wristCommander.setAlarm(wristAlarm);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置闹钟提醒，但是传递的对象为空");
                                }
                                break;
                            case 2006://设置通知消息提醒
                                WristMsg wristMsg = intent.getParcelableExtra("extra_cur_set_msg");
                                if(null != wristMsg){
                                    wristCommander.setMsg(wristMsg);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置通知消息提醒，但是传递的对象为空");
                                }
                                break;
                            case 2007://设置手环目标
                                WristGoal wristGoal = intent.getParcelableExtra("extra_cur_set_goal");
                                if(null != wristGoal){
                                    wristCommander.setGoal(wristGoal);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置手环目标，但是传递的对象为空");
                                }
                                break;
                            //设置各项提醒开关
                            case 2008:
                            case 2009:
                            case 2010:
                            case 2011:
                            case 2012:
                                // A missing extra turns the selected reminder off, since the
                                // default is false.
                                boolean isEnable = intent.getBooleanExtra("extra_cur_set_enable",false);
                                wristCommander.setSwitch(wristCmdType,isEnable);
                                break;
                            case 2013://设置心率区间
                                int heartRate = intent.getIntExtra("extra_cur_heart_max",0);
                                // 0 is treated as missing and reported with 205.
                                if(0 != heartRate){
                                    wristCommander.setHeartRateMax(heartRate);
                                }else {
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置心率区间，但是传递的对象值错误");
                                }
                                break;
                            case 2014://清除手环设置
                                WristClearData wristClearData = intent.getParcelableExtra("extra_clear_set_data");
                                if(null != wristClearData){
                                    wristCommander.clearData(wristClearData);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","清除手环设置，但是传递的对象为空");
                                }
                                break;
                            case 2015://设置手环勿扰模式
                                WristNoDisturb wristNoDisturb = intent.getParcelableExtra("extra_config_disturb_data");
                                if(null != wristNoDisturb){
                                    wristCommander.setNoDisturb(wristNoDisturb);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置手环勿扰模式时，传递的对象为空");
                                }
                                break;
                            case 2016://设置手环部分设置
                                WristSectionState wristSectionState = intent.getParcelableExtra("extra_section_set_data");
                                if(null != wristSectionState){
                                    wristCommander.setSectionState(wristSectionState);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置手环部分设置时，传递的对象为空");
                                }
                                break;
                            case 2017://获取心率检测模式与间隔时间
                                wristCommander.getHeartModel();
                                break;
                            case 2018://设置心率模式和间隔时长
                                WristHeartModel wristHeartModel = intent.getParcelableExtra("extra_heart_model_with_interval");
                                if((null != wristHeartModel)){
                                    wristCommander.setHeartModel(wristHeartModel);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置心率模式和间隔时，传入的对象为空");
                                }
                                break;
                            case 2019://设置心率提醒参数
                                WristHeartRemind wristHeartRemind = intent.getParcelableExtra("extra_heart_rate_remind");
                                if(null != wristHeartRemind){
                                    wristCommander.setHeartRemind(wristHeartRemind);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","设置心率提醒时，传入的对象为空");
                                }
                                break;
                            case 2020://发送运动数据
                                WristSport wristSport = intent.getParcelableExtra("extra_send_sport_data");
                                if(null != wristSport){
                                    wristCommander.sendSport(wristSport);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","发送运动数据时，传入的运动数据对象为空");
                                }
                                break;
                            case 2021://发送OTA升级数据
                                byte[] otaData = intent.getByteArrayExtra("extra_ota_data");
                                // The firmware is handed to OtaUpgrader before the check, so a
                                // null or empty array is stored there even when the upgrade is
                                // refused.
                                OtaUpgrader.getInstance().setFirmware(otaData);
                                if(otaData != null && otaData.length > 0){
                                    wristCommander.startOta();
                                    // ACTION_OTA_START carries no progress extras; only the
                                    // progress action gets them.
                                    sendOtaBroadcast("ACTION_OTA_START");
                                    // The 3-second delay separates startOta from the first
                                    // WRITE_START. That broadcast starts the OTA chain in
                                    // otaReceiver.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            OtaUpgrader.sendUpgradeBroadcast(appContext, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_START",null);
                                        }
                                    }, 3000);
                                }else{
                                    broadcastWristState(wristCmdType, 205);
                                    BleLog.e("WristBleService","未传递升级所需数据");
                                }
                                break;

                        }
                        break;
                }
                break;
        }
    }
}
