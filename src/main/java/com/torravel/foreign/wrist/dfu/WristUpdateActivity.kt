/*
 * Runs a wristband firmware update screen. It downloads a zip into the cache directory, then hands
 * it to WristUpdatePresenter, which runs a Nordic DFU transfer and reports back through the
 * WristUpdateView methods. Without forced update, a finished download calls setWristState(1012),
 * and OTA starts only once WristCmdStateReceiver reports success for command 1012. With forced
 * update, OTA starts straight after the download. Local broadcasts on action_wrist_dfu carry state
 * 4 when loading and state 5 on destroy. Fields are filled in loadData, so views and intent values
 * exist only after initViews.
 */
package com.torravel.foreign.wrist.dfu

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.ProgressBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import wrist.ota.WristBleUtils
import app.api.client.ApiClient
import app.kit.common.base.net.api.download.listener.progress.DownloadProgressListener
import app.storage.files.FileUtils
import app.debug.log.Logger
import app.config.prefs.ConfigPreferences
import app.widget.toast.ToastUtil
import app.wrist.ble.setWristState
import app.wrist.repository.WristBandInfoRepository
import app.ui.common.ActivityHandlerHolder
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.receiver.WristCmdStateReceiver
import cz.umax.uscale.R
import okhttp3.Call
import org.jetbrains.anko.textResource
import java.io.File

class WristUpdateActivity : BaseFragment(), WristUpdateView {
    lateinit var curVersion: String
    lateinit var curUrl: String
    lateinit var curMac: String
    lateinit var curBleName: String
    private lateinit var filePath: String
    var forceUpdate = false
    lateinit var progressBar: ProgressBar
    lateinit var progressBarTv: TextView
    lateinit var progressTv: TextView
    /**
     * Handle of the running download, assigned from the return of downloadFile and cancelled from
     * the progress callback once the screen is destroyed.
     */
    lateinit var call: Call

    companion object Launcher {

        /**
         * Builds the intent whose extras loadData reads back under the same keys; isforcedUpdate
         * selects the direct OTA path.
         */
        fun createIntent(context: Context, version: String, mac: String, bleName: String, url: String, isforcedUpdate: Boolean): Intent {
            val intent = Intent(context, WristUpdateActivity::class.java)
            intent.putExtra("extra_cur_update_version", version)
            intent.putExtra("extra_cur_update_mac", mac)
            intent.putExtra("extra_cur_update_blename", bleName)
            intent.putExtra("extra_update_download_url", url)
            intent.putExtra("extra_force_update_state", isforcedUpdate)
            return intent
        }
    }

    private val TAG = "WristUpdateActivity"

    /**
     * Created on first use with this screen as its view; the same instance registers and later
     * unregisters the DFU progress listener.
     */
    private val updatePresenter by lazy { WristUpdatePresenter(this) }

    fun getPresenter(): WristUpdatePresenter = updatePresenter

    /**
     * Registers the presenter's progress listener before loadData starts the download, so DFU
     * callbacks have a receiver.
     */
    override fun initViews() {
        getPresenter().onStart()
        loadData()
    }

    fun loadData() {
        setContentView(R.layout.device_update_activity)

        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBarTv = findViewById<TextView>(R.id.progressBarTv)
        progressTv = findViewById<TextView>(R.id.progressTv)

        titleBar.setThemeColor(getThemeColor())
        titleBar.setTitle(getString(R.string.wrist_update))
        curVersion = intent.getStringExtra("extra_cur_update_version")
        curMac = intent.getStringExtra("extra_cur_update_mac")
        curBleName = intent.getStringExtra("extra_cur_update_blename")
        curUrl = intent.getStringExtra("extra_update_download_url")
        forceUpdate = intent.getBooleanExtra("extra_force_update_state",false)
        // The file name is fixed, so each run writes over the previous file; onDestroy deletes it.
        filePath = FileUtils.getCacheDirPath(this) + "/device_update.zip"
        // Broadcasts OTA state 4 before anything starts; onDestroy sends state 5 to close the
        // pair.
        sendOtaState(4)


        startDownload()
        // The command receiver is needed only on the non-forced path, where OTA waits for the
        // wrist's reply; onDestroy unregisters under the same condition.
        if(!forceUpdate){
            startCmdStateReceiver()
        }
    }

    private fun startCmdStateReceiver(){
        val filter = IntentFilter("action_cmd_state")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        // Only command type 1012 is handled; both callbacks ignore other types.
        receiver.listener = (object : WristCmdStateReceiver.CmdStateListener {
            override fun onCommandSucceeded(cmdType: Int, extras: Intent) {
                when (cmdType) {
                    1012 -> {
                        Logger.logDebug(TAG, "onCMDSuccess--CMD_TYPE_PREPARE_OTA:$curMac")
                        Logger.logError("OTA", TAG + " 收到了进入OTA指令回复命令")
                        // Unlike the forced path, the address given to the DFU starter first goes
                        // through WristBleUtils.nextHexCode.
                        getPresenter().startOta(WristBleUtils.nextHexCode(curMac), curBleName, filePath)
                    }
                }
            }

            override fun onCommandFailed(cmdType: Int) {
                when (cmdType) {
                    1012 -> {
                        onUpgradeFailed()
                    }
                }
            }
        })
    }

    private fun startDownload() {

        // The progress callbacks drive the bar; completion leads either to OTA or to the 1012
        // command, depending on forceUpdate.
        call = ApiClient.getInstance().downloadFile(curUrl, filePath, object : DownloadProgressListener {
            override fun onFailure(error: Throwable) {
                ToastUtil.show(this@WristUpdateActivity, getString(R.string.failedToDownloadFirmware))
                // A failed download shows a toast and closes the screen, and no OTA is attempted.
                finish()
            }

            override fun onProgress(currentSize: Long, totalSize: Long, isFinish: Boolean) {
                Logger.logDebug(javaClass.simpleName, "initData--downloadFile进度:", currentSize, "/", totalSize)
                // Percent of bytes received, truncated by integer division: 512000 of 2048000
                // gives 25.
                val progress = (currentSize * 100 / totalSize).toInt()
                // Stops the download once the screen is destroyed, before any view below is
                // touched.
                if (isDestroyed()) {
                    call.cancel()
                    return
                }
                progressBar.progress = progress
                progressBarTv.textResource = R.string.downloadFirmware
                progressTv.text = "$progress %"
                // On completion, forced update goes straight to OTA with the raw address.
                // Otherwise the 1012 command is sent and the bar is held at 100 until the
                // receiver's reply starts OTA.
                if (forceUpdate && isFinish) {
                    Logger.logDebug(javaClass.simpleName, "forceUpdate--deviceUpdate")
                    getPresenter().startOta(curMac, curBleName, filePath)
                }else if (isFinish){
                    //发送升级命令
                    setWristState(1012)
                    //进度
                    progressBarTv.textResource = R.string.inPreparationForTheUpgrade

                    progressTv.text = "..."
                    progressBar.setProgress(100)
                }
            }
        })
    }


    /**
     * Publishes an int OTA state as a local broadcast whose action and extra key are both
     * action_wrist_dfu.
     */
    private fun sendOtaState(otaState: Int){
        Logger.logError("OTA","发送手环OTA的状态: $otaState")
        val intent = Intent()
        intent.action = "action_wrist_dfu"
        intent.putExtra("action_wrist_dfu", otaState)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Called from the presenter's delayed completion callback. The new version is saved only when
     * the user taps the button, not when the dialog appears.
     */
    override fun onUpdateSuccess() {
        val builder = MessageDialog.MessageDialogBuilder()
        builder.setMessage(getString(R.string.updateSuccessed))
        builder.setButtons(arrayOf(getString(R.string.sure)))
        builder.setContext(this)
        builder.setOnClickListener(object : BaseDialog.OnClickListener {
            override fun onClick(position: Int) {
                val cachedInstance = ConfigPreferences.getCachedInstance()
                val edit = cachedInstance.editWristBand()
                edit.putString("sp_wrist_band_version_new",curVersion)
                edit.commit()
                Logger.logDebug("onCompleteOTA",curVersion)

                // Records the version for the cached user's id as well as in the wrist band
                // preferences.
                WristBandInfoRepository.updateVersion(UserManager.getCachedUser()!!.id,curVersion)
                finish()
            }
        })
        val dialog = builder.create()
        // Skips showing the dialog on a finishing or destroyed screen, whose window can no longer
        // host it.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
        // isVisible is set false in onUpgradeStart and restored here on success.
        ActivityHandlerHolder.isVisible = true
    }

    /**
     * Receives the DFU percentage from the presenter; the label set by onUpgradeStart stays
     * unchanged.
     */
    override fun setProgress2(progress: Int) {
        progressBar.progress = progress
        progressTv.text = "$progress %"
    }

    /**
     * Reached from a DFU abort or error and from a failed 1012 command; its only button closes the
     * screen.
     */
    override fun onUpgradeFailed() {
        val builder = MessageDialog.MessageDialogBuilder()
        builder.setMessage(getString(R.string.upgradeFailed))
        builder.setButtons(arrayOf(getString(R.string.sure)))
        builder.setContext(this)
        builder.setOnClickListener(object : BaseDialog.OnClickListener {
            override fun onClick(position: Int) {
                finish()
            }
        })
        val dialog = builder.create()
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    /**
     * Teardown runs in order: the state 5 broadcast, receiver unregistering, zip deletion, then
     * presenter listener removal before the base class.
     */
    override fun onDestroy() {
        sendOtaState(5)
        try{
            if(!forceUpdate){
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
            }
            val file = File(filePath)
            if(file.exists()){
                file.delete()
            }
        }catch (e:Exception){
            // An exception from unregistering or deleting is printed and does not stop the
            // listener removal below.
            e.printStackTrace()
        }
        getPresenter().unregisterListener()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Switches the label from downloading to upgrading firmware and resets the bar to 0 for the
     * DFU percentages.
     */
    override fun onUpgradeStart() {
        progressBarTv.textResource = R.string.upgradFirmware
        progressTv.text = "0 %"
        progressBar.setProgress(0)
        ActivityHandlerHolder.isVisible = false
    }

    /**
     * Lazily created, so startCmdStateReceiver and onDestroy share one instance.
     */
    private val receiver by lazy { WristCmdStateReceiver() }

    /**
     * Supplies the context the presenter uses for listener registration, the DFU service and the
     * notification manager.
     */
    override fun getHostContext(): Context = this
}
