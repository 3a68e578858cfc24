/*
 * Links the app to Google Fit so it can write body-weight readings: it checks Play Services, runs
 * Google sign-in, asks for weight write access and inserts weight data points. Sign-in runs in two
 * steps: requestSignIn starts the account chooser with request code 101, and signIn asks for
 * fitness permission with request code 102. The host activity must pass both results to
 * handleSignInResult, which calls signIn again after a successful sign-in. Outcomes go out as
 * local broadcasts, "google_fit_success" or "google_fit_failure", so listeners must be registered
 * with LocalBroadcastManager.
 */
package app.googlefit

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.debug.log.Logger
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * @desc google fit 工具类
 */
object GoogleFitManager {

    /**
     * Returned by getTag and used as the tag for every log line in this object.
     */
    private val TAG = "ThirdUploadDataUtils"

    fun getTag(): String {
        return TAG
    }


    /**
     * Google Fit 访问配置
     */
    private val fitnessOptions =
        FitnessOptions.builder().addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE).build()


    /**
     * 获取已登录的帐户信息
     */
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? {
        // Gives null when no Google account has signed in, which insertWeightData treats as the
        // cue to start sign-in.
        return GoogleSignIn.getLastSignedInAccount(context)
    }

    /**
     * 判断google play service是否可用
     */
    fun isGooglePlayServicesAvailable(context: Context): Boolean {
        // Only SUCCESS counts; any other status gives false, even one the user could resolve.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * 校验是否已经具备权限,如果不具有它没有权限，请打开授权页面保持onActivityResult处理
     * 如果有权限了,发送成功广播
     */
    fun signIn(activity: Activity) {
        // The account is looked up for fitnessOptions, so the check below covers weight write
        // access.
        val account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions)
        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            // Code 102 is one of the two request codes handleSignInResult accepts; the answer
            // arrives in the activity's onActivityResult.
            GoogleSignIn.requestPermissions(activity, 102, account, fitnessOptions)
        } else {
            // Permission is already held, so success is reported at once without any activity
            // result.
            sendLocalBroadcast(activity, "google_fit_success")
        }
    }


    /**
     * 判断是否存在google service
     */
    fun checkPlayServices(activity: Activity, showErrorDiaog: Boolean): Boolean {
        val adapter = GoogleApiAvailability.getInstance()
        val error = adapter.isGooglePlayServicesAvailable(activity)
        if (error != ConnectionResult.SUCCESS) {
            // The dialog is shown only if the user can resolve the error and the caller asked for
            // it; 2404 is the request code passed for the dialog's result.
            if (adapter.isUserResolvableError(error) && showErrorDiaog) {
                adapter.getErrorDialog(activity, error, 2404).show()
            }
            // False is returned whether or not a dialog was shown.
            return false
        }
        return true
    }


    //  创建一个Intent 跳转到Google Idp选择页面
    fun requestSignIn(activity: Activity) {
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        val client = GoogleSignIn.getClient(activity, signInOptions)
        val intent = client.signInIntent
        // Code 101 must match the check in handleSignInResult, or the result is ignored.
        activity.startActivityForResult(intent, 101)
    }


    /**
     * 在此判定google fit是否已经登录成功
     */
    fun handleSignInResult(activity: Activity, requestCode: Int, resultData: Intent?) {
        Logger.logBle(TAG, "GoogleFit handleSignInResult: $requestCode")
        // Results with any other request code are ignored.
        if (requestCode == 101 || requestCode == 102) {
            try {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(resultData)
                if (result != null) {
                    if (result.isSuccess) {
                        // getResult throws ApiException when the sign-in task failed; that is
                        // caught below.
                        val account = GoogleSignIn.getSignedInAccountFromIntent(resultData)
                            .getResult(ApiException::class.java)
                        Logger.logBle(
                            TAG,
                            "GoogleFit 登录成功结果：${account?.email}----${account?.id}"
                        )
                        // signIn either asks for fitness permission (code 102, which comes back
                        // here) or broadcasts success, so 101 leads to 102 and then to success.
                        signIn(activity)
                    } else {
                        sendLocalBroadcast(activity, "google_fit_failure")
                        Logger.logBle(
                            TAG,
                            "GoogleFit 登录返回的result显示不成功：${result.isSuccess},${result.signInAccount},${result.status}"
                        )
                    }
                } else {
                    sendLocalBroadcast(activity, "google_fit_failure")
                    Logger.logBle(TAG, "GoogleFit onActivityResult回调的result为null")
                }
            } catch (e: ApiException) {
                // Only logged; no broadcast is sent for this case.
                Logger.logBle(TAG, "GoogleFit signInResult:failed code=" + e.statusCode)
            }
        }
    }

    /**
     * @desc 发本地广播
     */
    private fun sendLocalBroadcast(context: Context, action: String) {
        // The action string is the whole message; the intent carries no extras.
        val intent = Intent(action)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }


    /**
     * 往google fit中插入体重数据
     * @param mContext 上下文环境
     * @param weight 体重数据
     * @param measureTime 测量时间
     */
    fun insertWeightData(mContext: Activity, weight: Float, measureTime: Long) {
        //判断是否已登录，未登录则请求登录
        val account = getLastSignedInAccount(mContext)
        // Only sign-in is started here; the weight passed in is not stored or sent later.
        if (account == null) {
            requestSignIn(mContext)
        } else {
            // The last signed-in account is used as is; a permission problem shows up through the
            // failure listener below.
            val dataClient = Fitness.getHistoryClient(mContext, account)
            val dataSet = buildWeightDataSet(mContext, weight, measureTime)
            val insertWeightTask = dataClient.insertData(dataSet)
            // Both listeners only log, so the caller is never told the outcome.
            insertWeightTask.addOnSuccessListener {
                Logger.logBle(TAG, "数据上传成功")
            }
            insertWeightTask.addOnFailureListener {
                Logger.logBle(
                    TAG, "数据上传失败: $it"
                )
            }
        }
    }


    /**
     * 创建体重数据集，时间区间为测量前一小时到测量时间
     */
    private fun buildWeightDataSet(context: Activity, weight: Float, measureTime: Long): DataSet {
        // The point spans the hour before the measurement: a measureTime of 10:00 gives a start of
        // 09:00 and an end of 10:00.
        val cal = Calendar.getInstance()
        val now = Date(measureTime)
        cal.time = now
        val endTime = cal.timeInMillis
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime = cal.timeInMillis
        val dataSource = DataSource.Builder()
            .setAppPackageName(context)
            .setDataType(DataType.TYPE_WEIGHT)
            .setStreamName("weight")
            .setType(0)
            .build()

        val dataSet = DataSet.create(dataSource)
        // Each data set holds a single point with the weight in FIELD_WEIGHT.
        val dataPoint = dataSet.createDataPoint()
            .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight)
        dataSet.add(dataPoint)
        return dataSet
    }

    /**
     * Subscribes the last signed-in account to weight recording; with no account nothing happens,
     * and the subscribe task's result is not checked.
     */
    fun startRecording(activity: Activity) {
        GoogleSignIn.getLastSignedInAccount(activity)?.let {
            Fitness.getRecordingClient(activity, it)
                .subscribe(DataType.TYPE_WEIGHT)
        }
    }
}
