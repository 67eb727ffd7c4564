/*
 * Builds and sends the app's server requests as static calls. Each method creates a new
 * HttpHandler, usually sets NetConfig.API_BASE_URL as its base, adds form parameters, sets a path
 * and calls post or put with the caller's callback, so results reach callers only through that
 * callback. Identity values come through the App singleton: the device id from system settings and
 * the user id and phone number from App.getApp().pu, so App.setApp must have run first. Some
 * methods then show a progress dialog on the passed activity, and several pass false to
 * setDealErrorResponse.
 */
package com.iflytek.itma.customer.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.HttpHandler;
import com.iflytek.itma.android.net.NetConfig;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.netconnect.IflytekIMBean;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.bean.StartImageBean;
import com.iflytek.itma.customer.ui.home.bean.TransHumanConfig;
import com.iflytek.itma.customer.ui.home.bean.TransHumanRequestResultBean;
import com.iflytek.itma.customer.ui.my.bean.BindDeviceInfo;
import com.iflytek.itma.customer.ui.my.bean.BindedUserInfoBean;
import com.iflytek.itma.customer.ui.my.bean.CountryBean;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceVersion;
import com.iflytek.itma.customer.ui.my.bean.SosInfoBean;
import com.iflytek.itma.customer.ui.my.bean.TransDeviceInfo;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.ui.my.bean.UserLicenseInfo;

import java.util.List;

/**
 * 接口请求代码接口
 */
public class ApiRequestUtils {

    /**
     * Reads the device id from system settings under a fixed key. Per the Settings API the result
     * is null when that key was never written, and that value is then sent as the did parameter by
     * every caller here.
     */
    public static String getDid() {
        return Settings.System.getString(App.getApp().getContentResolver(), "com.iflytek.pushclient.did");
    }

    public static String getPhoneNum() {
        // Returns the stored "phoneNum" entry, falling back to an empty string when nothing is
        // stored.
        return App.getApp().pu.getString("phoneNum", "");
    }

    public static String getUuid() {
        // Returns the stored "id" entry, or an empty string when absent. Most user-scoped requests
        // below send this as uuid, so before login they send the empty default.
        return App.getApp().pu.getString("id", "");
    }

    /**
     * 用户纠错
     *
     * @param srcLang
     * @param dstLang
     * @param originText
     * @param translateText
     */
    public static void transCorrect(String srcLang, String dstLang, String originText, String translateText) {
        // This variant takes no callback from the caller. Its own anonymous CallBack only
        // overrides onSuccess, which shows a toast.
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // Posts to /itmaDevice/Correct.do. The overload below posts the same five parameters to
        // /translator/addRecordCorrect instead.
        handler.url("/itmaDevice/Correct.do").param("uuid", getUuid())
                .param("from", srcLang)
                .param("to", dstLang)
                .param("srcTxt", originText)
                .param("dstTxt", translateText)
                .post(new CallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // The toast text is looked up in the app's string resources when the
                        // success response arrives, not when the request is built.
                        App.getApp().showToast(App.getApp().getString(R.string.trans_copymenu_correction_hint));
                    }
                });
    }

    /**
     * 记录用户纠错信息
     *
     * @param srcLang
     * @param dstLang
     * @param originText
     * @param translateText
     * @param callBack
     */
    public static void transCorrect(String srcLang, String dstLang, String originText, String translateText, CallBack<NetResponse<Object>> callBack) {
        // Takes the same parameter set as the overload above. Here the caller's callback receives
        // the response and no toast is shown.
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        handler.param("uuid", getUuid())
                .param("from", srcLang)
                .param("to", dstLang)
                .param("srcTxt", originText)
                .param("dstTxt", translateText)
                .url("/translator/addRecordCorrect")
                .post(callBack);
    }

    /**
     * 查询人工通道是否可用
     *
     * @param callback
     */
    public static void isHtransAvailable(CallBack<NetResponse<Object>> callback) {
        // Only the stored user id is sent. Whether the human channel is available is decided by
        // the server and returned through the callback.
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        httpHandler.param("uuid", getUuid());
        httpHandler.url("/htrans/isHtransAvailable").post(callback);
    }

    /**
     * 获取真人翻译呼叫配置信息
     *
     * @param transDirection
     * @param callback
     */
    public static void getHtransCallConf(String transDirection, CallBack<NetResponse<TransHumanConfig>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // transDirection is sent unchanged, and the TransHumanConfig is delivered through the
        // callback.
        httpHandler.param("transDirection", transDirection);
        httpHandler.url("/htrans/getHtransCallConf").post(callback);
    }

    /**
     * 真人翻译请求
     *
     * @param callback
     */
    public static void transCallup(CallBack<NetResponse<TransHumanRequestResultBean>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Identifies the caller by device id rather than user id. The location comes from stored
        // preferences and falls back to "北京" when nothing has been stored.
        httpHandler.param("did", getDid())
                .param("location", App.getApp().pu.getString("location", "北京"))
                .url("/itmaDevice/Request.do")
                .post(callback);
    }

    /**
     * 真人挂断
     *
     * @param time
     * @param callback
     */
    public static void transHangup(int time, CallBack<Object> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // The int passed as time is sent as duration, next to the device id.
        httpHandler.param("did", getDid())
                .param("duration", time)
                .url("/itmaDevice/UserHangup.do")
                .post(callback);
    }

    /**
     * 用户提交评分和意见
     *
     * @param score
     * @param feedback
     * @param callback
     */
    public static void transFeedback(int score, String feedback, CallBack<Object> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Sends score and feedback text under the device id to /userSale/userFeedback. myFeedback
        // and myTransFeedback post to the same path with different parameters.
        httpHandler.param("did", getDid())
                .param("score", score)
                .param("feedback", feedback)
                .url("/userSale/userFeedback")
                .post(callback);
    }

    /**
     * 超时挂断
     *
     * @param callback
     */
    public static void transHangupUnCallingTimeOut(CallBack<Object> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Sends timeOut=true together with the device id, to the same path that isHtransAvailable
        // posts uuid to.
        httpHandler.param("did", getDid()).param("timeOut", "true");
        httpHandler.url("/htrans/isHtransAvailable").post(callback);
    }

    /**
     * 收藏夹联网同步接口方法
     *
     * @param addData
     * @param delData
     */
    public static void collectSync(String addData, String delData, CallBack<NetResponse<List<ListViewItemBean>>> callBack) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // addData and delData are sent as the strings given. The callback receives the resulting
        // list of ListViewItemBean entries.
        handler.param("uuid", getUuid())
                .param("addData", addData)
                .param("delData", delData)
                .url("/userSale/favoriteSync")
                .post(callBack);
    }

    /**
     * 注册获取验证码接口 type=1 注册时获取验证码   type = 2 修改手机号获取验证码
     *
     * @param callBack
     * @param PhoneNum
     */
    public static void myRegisterGetVCode(CallBack callBack, String PhoneNum) {
        // Always sends type 1 to sendCode. myModifyPhoneSendCode uses the same endpoint with type
        // 2.
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // dealErrorResponse is set to false before the request goes out. The code check, device
        // bind and SOS calls below do the same.
        handler.setDealErrorResponse(false);
        handler.url("/userManager/account/sendCode")
                .param("phoneNum", PhoneNum)
                .param("type", 1)
                .param("did", getDid())
                .post(callBack);
    }

    /**
     * 检查验证码接口
     *
     * @param callBack
     * @param PhoneNum
     * @param vCode
     */
    public static void myRegisterCheckVCode(CallBack callBack, String PhoneNum, String vCode) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        handler.setDealErrorResponse(false);
        // The verification code is sent under the field name idCode. register, modifyPhoneNum and
        // forgetPassword use the same name.
        handler.url("/userManager/checkCode").param("phoneNum", PhoneNum).param("idCode", vCode).post(callBack);
    }

    /**
     * 注册接口
     *
     * @param callBack
     * @param PhoneNum
     * @param vCode
     * @param password
     */
    public static void myRegister(BaseActivity conttext, CallBack callBack, String PhoneNum, String vCode, String password) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // Sends did together with the phone number, the verified code and the password.
        handler.url("/userManager/account/register")
                .param("phoneNum", PhoneNum)
                .param("did", getDid())
                .param("idCode", vCode)
                .param("password", password)
                .post(callBack);
        // The dialog is shown on the caller's activity after post has been called. Nothing in this
        // method hides it again.
        conttext.showProgressDialog(App.getApp().getString(R.string.my_regiest_regiesting));
    }

    /**
     * 用户登录
     */
    public static void myLogin(BaseActivity context, CallBack callBack, String PhoneNum, String password, boolean dealErrorResponse) {
        // The caller decides the dealErrorResponse flag. Both did and the stored uuid are sent
        // with the credentials, so before any id is stored uuid is the empty default.
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        handler.setDealErrorResponse(dealErrorResponse);
        handler.url("/userManager/account/login")
                .param("phoneNum", PhoneNum)
                .param("did", getDid())
                .param("uuid", getUuid())
                .param("password", password)
                .post(callBack);
    }

    /**
     * 第三方登录
     *
     * @param context
     * @param sex
     * @param loginType
     * @param callBack
     */
    public static void myThirdPartUserLogin(BaseActivity context, String uuid, String sex, int loginType, CallBack callBack) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // sex is optional. A null or empty value leaves the parameter out instead of sending a
        // blank one.
        if (!TextUtils.isEmpty(sex)) {
            handler.param("sex", sex);
        }
        // Unlike the other account calls, uuid here comes from the caller instead of from stored
        // preferences. loginType is sent as the int field type.
        handler.url("/userManager/account/thirdPartUserLogin").param("uuid", uuid).param("type", loginType).post(callBack);
    }

    /**
     * 修改密码
     *
     * @param callBack
     * @param oldPassword
     * @param password
     */
    public static void myModifyPassword(BaseActivity context, CallBack callBack, String oldPassword, String password) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // Uses put rather than post, as do modifyPhoneNum, forgetPassword and updateUserInfo. The
        // stored uuid identifies the account.
        handler.url("/userManager/account/modifyPassword")
                .param("oldPassword", oldPassword)
                .param("password", password)
                .param("uuid", getUuid())
                .put(callBack);
        context.showProgressDialog(App.getApp().getString(R.string.my_info_password_modify));
    }

    /**
     * 修改手机号发送验证码，type = 2
     *
     * @param callBack
     */
    public static void myModifyPhoneSendCode(CallBack callBack, String phoneNum, int type) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // Same sendCode endpoint as registration, but the request carries type 2 together with the
        // device id.
        handler.url("/userManager/account/sendCode").param("phoneNum", phoneNum).param("type", 2).param("did", getDid()).post(callBack);
    }

    /**
     * 修改手机号(验证码验证)
     *
     * @param callBack
     * @param phoneNum
     * @param idCode
     */
    public static void myModifyPhone(BaseActivity context, CallBack callBack, String phoneNum, String idCode) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // The code from the type-2 sendCode goes out as idCode. Both did and the stored uuid are
        // attached.
        handler.url("/userManager/account/modifyPhoneNum")
                .param("phoneNum", phoneNum)
                .param("idCode", idCode)
                .param("did", getDid())
                .param("uuid", getUuid())
                .put(callBack);
        context.showProgressDialog(App.getApp().getString(R.string.my_info_phone_modify));
    }

    /**
     * 忘记密码接口
     *
     * @param callBack
     * @param PhoneNum
     * @param vCode
     * @param password
     */
    public static void myForgetPassword(BaseActivity context, CallBack callBack, String PhoneNum, String vCode, String password) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // No uuid is sent. The request carries only the phone number, the code, the device id and
        // the new password.
        handler.url("/userManager/account/forgetPassword")
                .param("phoneNum", PhoneNum)
                .param("idCode", vCode)
                .param("did", getDid())
                .param("password", password)
                .put(callBack);
        // Reuses the progress text of the password-change call.
        context.showProgressDialog(App.getApp().getString(R.string.my_info_password_modify));
    }

    /**
     * 更新用户信息
     *
     * @param fieldName
     * @param fieldValue
     * @param callBack
     */
    public static void myInfoUpdate(String fieldName, String fieldValue, CallBack callBack) {
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        // Generic single-field update. fieldName names the profile field on the server and
        // fieldValue is sent as given for the stored uuid.
        handler.url("/userManager/account/updateUserInfo")
                .param("uuid", getUuid())
                .param("fieldName", fieldName)
                .param("fieldValue", fieldValue)
                .put(callBack);
    }

    /**
     * 意见反馈
     *
     * @param context
     * @param feedback
     */
    public static void myFeedback(BaseActivity context, String feedback, CallBack callBack) {
        // 获取版本号
        HttpHandler handler = new HttpHandler();
        handler.baseUrl(NetConfig.API_BASE_URL);
        PackageManager packageManager = null;
        // The app's versionName is attached when the package lookup succeeds. On
        // NameNotFoundException the trace is printed and the feedback is still sent, only without
        // version.
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            String version = packageInfo.versionName;
            handler.param("version", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // fbSourceType 1 sets this apart from myTransFeedback, which sends 2 plus fbTitle to the
        // same endpoint.
        handler.url("/userSale/userFeedback").
                param("fbContent", feedback).param("fbSourceType", 1)
                .post(callBack);
        // The progress text is read from the activity's resources, while the other dialogs here
        // use App.getApp().
        context.showProgressDialog(context.getString(R.string.submitting));
    }

    /**
     * 口译反馈内容
     *
     * @param feedback 内容
     * @param title    标题
     */
    public static void myTransFeedback(Context context, String feedback, String title, CallBack<NetResponse<Object>> callback) {
        // 获取版本号
        PackageManager packageManager = null;
        // The handler is created inside the try. If the package lookup throws, only the stack
        // trace is printed: no request is sent and the callback is not called.
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            String version = packageInfo.versionName;
            HttpHandler httpHandler = new HttpHandler();
            httpHandler.baseUrl(NetConfig.API_BASE_URL);
            // Sends fbSourceType 2 with a title next to the content and version. This separates
            // these entries from myFeedback's type 1 on the shared endpoint.
            httpHandler.param("version", version).param("fbContent", feedback).param("fbSourceType", 2)
                    .param("fbTitle", title)
                    .url("/userSale/userFeedback");
            httpHandler.post(callback);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新设备名称
     *
     * @param sn
     * @param alias
     * @param callback
     */
    public static void myDeviceUpdateAlias(String sn, String alias, CallBack<NetResponse<Object>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // The alias is sent as deviceAlias for the device named by sn. No user id goes with it.
        httpHandler.param("sn", sn).param("deviceAlias", alias).url("/translator/updateDeviceAlias");
        httpHandler.post(callback);
    }

    /**
     * 设备绑定接口
     *
     * @param sn
     * @param wMac
     * @param bMac
     * @param barCodeString
     * @param callback
     */
    public static void myDeviceBand(String sn, String wMac, String bMac,
            String barCodeString,
            CallBack<NetResponse<BindDeviceInfo>> callback
    ) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Sends the stored user id, both MAC addresses as wmac and bmac, and the scanned code as
        // qrContent. dealErrorResponse is set to false within the same chain, after url.
        httpHandler.param("uuid", getUuid()).param("sn", sn).param("wmac", wMac)
                .param("bmac", bMac).param("qrContent", barCodeString).url("/transDevice/deviceBind").setDealErrorResponse(false);
        httpHandler.post(callback);
    }

    /**
     * 删除设备绑定记录
     *
     * @param uuid
     * @param sn
     * @param callback
     */
    public static void myDeviceDelete(String uuid, String sn, CallBack<NetResponse<Object>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Posts to the bind-history path. myDeviceUnband uses /transDevice/deviceUnbound instead.
        httpHandler
                .param("sn", sn)
                .param("uuid", uuid)
                .url("/translator/deleteBindHistory")
                .post(callback);
    }

    /**
     * 设备解绑
     *
     * @param uuid     用户id
     * @param sn
     * @param callback
     */
    public static void myDeviceUnband(String uuid, String sn, CallBack<NetResponse<UserLicenseInfo>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // The response is typed as UserLicenseInfo, so the unbind call returns license data to its
        // caller.
        httpHandler
                .param("uuid", uuid)
                .param("sn", sn)
                .url("/transDevice/deviceUnbound")
                .post(callback);
    }

    /**
     * 获取已绑定的设备列表
     *
     * @param context
     */
    public static void myDeviceBandInfo(BaseActivity context, String uuid, CallBack<NetResponse<List<UserDeviceBindInfo>>> callback) {
        // Delegates with bind = 1, the bound devices.
        myDeviceBandInfoByBindType(uuid, 1, callback);
    }

    /**
     * 获取未绑定的设备列表
     *
     * @param context
     */
    public static void myDeviceNoBandInfo(BaseActivity context, String uuid) {
        // Delegates with bind = 0 and passes null as the callback.
        myDeviceBandInfoByBindType(uuid, 0, null);
    }

    /**
     * 获取绑定设备列表，bind 0：未绑定  1：已绑定
     *
     * @param uuid
     * @param bind
     */
    public static void myDeviceBandInfoByBindType(String uuid, int bind, CallBack<NetResponse<List<UserDeviceBindInfo>>> callback) {

        // bind is sent as an int: 0 lists unbound devices and 1 lists bound ones. Both wrappers
        // above go through here.
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        httpHandler
                .param("uuid", uuid)
                .param("bind", bind)
                .url("/transDevice/fetchBindDeviceList")
                .post(callback);
    }

    /**
     * 设备二维码生成接口
     *
     * @param sn
     * @param callback
     */
    public static void myDeviceQRcode(String sn, CallBack<NetResponse<String>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // The server returns the QR code as a String in the NetResponse, not as image data.
        httpHandler.param("sn", sn).url("/translator/getDeviceQRUri").post(callback);
    }

    /**
     * 获取设备wifi信息
     *
     * @param sn
     * @param callback
     */
    public static void myDeviceWifiInfo(String sn, CallBack<Object> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Takes a CallBack<Object>, unlike the NetResponse-typed callbacks used for most device
        // queries.
        httpHandler
                .param("sn", sn)
                .url("/translator/getDeviceNetworkInfo")
                .post(callback);
    }

    /**
     * 设备检测是否有新版本
     *
     * @param sn
     * @param callback
     */
    public static void myDeviceCheckUpdate(String sn, CallBack<Object> callback) {
        // Sets no baseUrl (so NetConfig.BASE_URL), unlike the API_BASE_URL requests. The "event"
        // value picks the action on this shared endpoint.
        HttpHandler<Object> httpHandler = new HttpHandler<Object>();
        // event=checkUpdate selects the check. myDeviceUpdate sends event=updateApp to the same
        // path.
        httpHandler.param("sn", sn)
                .param("did", getDid())
                .param("event", "checkUpdate")
                .url("/itmaDevice/UpdateDeviceApp.do")
                .post(callback);
    }

    /**
     * 更新设备软件版本
     *
     * @param sn
     * @param callback
     */
    public static void myDeviceUpdate(String sn, CallBack<NetResponse<Object>> callback) {
        // Same path as myDeviceCheckUpdate with event=updateApp. Here no did is sent and, as
        // there, no baseUrl is set.
        HttpHandler<Object> httpHandler = new HttpHandler<Object>();
        httpHandler.param("sn", sn)
                .param("event", "updateApp")
                .url("/itmaDevice/UpdateDeviceApp.do")
                .post(callback);
    }

    /**
     * 设备详情接口，查询设备软硬件版本信息
     *
     * @param sn
     * @param callback
     */
    public static void myDeviceVersion(String sn, CallBack<NetResponse<TransDeviceInfo>> callback) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // The software and hardware version details come back as a TransDeviceInfo.
        httpHandler.param("sn", sn).url("/translator/getDeviceInfo").post(callback);
    }

    /**
     * 获取启动图列表
     **/
    public static void getStartImages(CallBack<NetResponse<List<StartImageBean>>> onApiDataReceivedCallback) {
        // No parameters are sent. The callback receives the full list of start images.
        HttpHandler<NetResponse<List<StartImageBean>>> httpHandler = new HttpHandler<NetResponse<List<StartImageBean>>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        httpHandler.url("/image/queryAllStartImages");
        httpHandler.post(onApiDataReceivedCallback);
    }

    /**
     * 上传文稿
     *
     * @param sn                        设备sn
     * @param uuid                      用户ID
     * @param onApiDataReceivedCallback
     */
    public static void uploadManuScript(String sn, String uuid, String title, String content, String language, CallBack onApiDataReceivedCallback) {
        HttpHandler<Object> httpHandler = new HttpHandler<Object>();
        // Sends the manuscript fields as form parameters on a handler that has no baseUrl set.
        httpHandler.param("sn", sn)
                .param("sn", sn)
                .param("uuid", uuid)
                .param("title", title)
                .param("content", content)
                .param("language", language)
                .url("/updateVersion/getTransResourceUpdate")
                .post(onApiDataReceivedCallback);
    }

    /**
     * 检查离线包版本更新
     *
     * @param sn
     * @param imei
     * @param meId
     * @param wifiMac
     * @param bluetoothMac
     * @param enginNum
     * @param resourceNum
     * @param resourceType
     * @param appId
     * @param appVersion
     * @param onApiDataReceivedCallback
     */
    public static void checkOutlinePackage(String sn, String imei, String meId, String wifiMac, String bluetoothMac, String enginNum,
            String resourceNum, String resourceType, String appId, String appVersion, CallBack<NetResponse<ResourceVersion>> onApiDataReceivedCallback) {
        // The handler is held as a raw HttpHandler. All ten identifying values are attached as
        // given, with meId sent under the lowercase key meid.
        HttpHandler httpHandler = new HttpHandler<NetResponse<ResourceVersion>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        httpHandler.param("sn", sn).param("imei", imei).param("meid", meId)
                .param("wifiMac", wifiMac).param("bluetoothMac", bluetoothMac)
                .param("enginNum", enginNum).param("resourceNum", resourceNum)
                .param("resourceType", resourceType).param("appId", appId)
                .param("appVersion", appVersion).
                url("/updateVersion/getTransResourceUpdate")
                .post(onApiDataReceivedCallback);
    }

    /**
     * 查询IM账号在线状态
     *
     * @param sn
     * @param callBack
     */
    public static void checkUserisOnline(String sn, CallBack<NetResponse<IflytekIMBean>> callBack) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<IflytekIMBean>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // sn is sent as the account parameter. The request URL is read from the system property
        // itma.imstatus, and a built-in default address is used when that property is unset.
        httpHandler.param("account", sn).
                url(System.getProperty("itma.imstatus", "http://im-status.example/yungo-am-api/api/v1/agent/367/queryIMAccountStatus"))
                .post(callBack);
    }

    /**
     * 根据手机蓝牙MAC查询设备SN
     *
     * @param bMacs
     * @param callback
     */
    public static void querySNSbyBMac(String bMacs, CallBack<NetResponse<List<MachineInfoBean>>> callback) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<List<MachineInfoBean>>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // The whole bMacs string is sent as one bmac value. The response is a list, so one request
        // can return several MachineInfoBean entries.
        httpHandler.url("/transDevice/getDeviceInfoByBloothMac").param("bmac", bMacs).post(callback);
    }

    /**
     * 通过sn 查询已绑定设备用户
     *
     * @param sn
     * @param callback
     */
    public static void queryBindedUserBysn(String sn, CallBack<NetResponse<BindedUserInfoBean>> callback) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<BindedUserInfoBean>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // Queries which user holds the binding for sn. The result arrives as a BindedUserInfoBean.
        httpHandler.url("/transDevice/getDeviceBindBySn").param("sn", sn).post(callback);
    }

    /**
     * 强制绑定
     *
     * @param sn
     * @param uuid
     * @param callback
     */
    public static void forceUnboundAndBind(String sn, String uuid, String qrContent, CallBack<NetResponse<Object>> callback) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<Object>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // One request both unbinds the current holder and binds uuid, per the path name. qrContent
        // is sent as in myDeviceBand.
        httpHandler.url("/transDevice/forceUnboundAndBind").param("uuid", uuid).param("qrContent", qrContent).param("sn", sn).post(callback);
    }

    /**
     * 请求SOS服务国家和区域代码
     *
     * @param context
     */
    public static void getCountryCode(BaseActivity context, String language, CallBack<NetResponse<CountryBean>> callback) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<CountryBean>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // dealErrorResponse is off, and after posting a progress dialog with its default text is
        // shown on the activity.
        httpHandler.setDealErrorResponse(false);
        httpHandler.url("/transDevice/getCountrysCode").param("language", language).post(callback);
        context.showProgressDialog();

    }

    /**
     * 关闭或者打开SOS服务
     *
     * @param sn
     * @param abilityType
     * @param uuid
     * @param phoneNum
     * @param callback
     */
    public static void setSosAbility(BaseActivity context, String sn, int abilityType, String uuid, String phoneNum, String countryCode, String sosUesName,
            String countryName, CallBack<NetResponse<Object>> callback) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<Object>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        httpHandler.setDealErrorResponse(false);
        // abilityType is sent as status, and sosUesName goes out under the key sosUserName.
        httpHandler.url("/sosInfo/setSosAbility").param("sn", sn).param("status", abilityType).param("uuid", uuid).param("phoneNum",
                phoneNum).
                param("countryCode", countryCode).param("sosUserName", sosUesName).param("countryName", countryName).
                post(callback);
        context.showProgressDialog();
    }

    /**
     * 查询SOS服务状态
     *
     * @param sn
     * @param callback
     */
    public static void getSosAbility(BaseActivity context, String sn, CallBack<NetResponse<SosInfoBean>> callback) {
        HttpHandler httpHandler = new HttpHandler<NetResponse<SosInfoBean>>();
        httpHandler.baseUrl(NetConfig.API_BASE_URL);
        // No progress dialog is shown here, unlike in getCountryCode and setSosAbility.
        httpHandler.setDealErrorResponse(false);
        httpHandler.url("/sosInfo/getSosAbility").param("sn", sn).post(callback);
    }
}
