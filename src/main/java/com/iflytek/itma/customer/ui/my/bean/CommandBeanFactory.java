/*
 * Builds the JSON text of commands sent to the device and parses the JSON messages that come back,
 * all through one lazily created shared instance. Each create method fills a new CommandBean with
 * a name from CommandBean's constants and, if needed, a payload, then serializes it. The
 * offline-package methods use fastjson and all the others use Gson. Reply builders also copy the
 * requester's id into commandId and prefix the name with REPLY_CMD. Each parse method reads the
 * text back as a CommandBean with the expected payload type and returns only the payload. On
 * failure it prints the stack trace and falls back to false, 0 or null. The factory holds no
 * fields besides the singleton reference, so calls need no particular order.
 */
package com.iflytek.itma.customer.ui.my.bean;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.itma.android.connect.ManuScriptContentBean;
import com.iflytek.itma.android.log.LogUtils;

import java.util.List;

/**
 * 机器指令生成类（单例模式)
 */

public class CommandBeanFactory {
    /**
     * The constructor is private, so the only instance comes from getInstance.
     */
    private CommandBeanFactory() {
    }

    /**
     * volatile, so any thread that reads a non-null reference also sees a fully constructed object
     * under double-checked locking.
     */
    private static volatile CommandBeanFactory mCommandBeanFactory = null;

    /**
     * The unlocked check skips synchronization once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static CommandBeanFactory getInstance() {
        if (mCommandBeanFactory == null) {
            synchronized (CommandBeanFactory.class) {
                if (mCommandBeanFactory == null) {
                    mCommandBeanFactory = new CommandBeanFactory();
                }
            }
        }
        return mCommandBeanFactory;
    }


    /**
     * 生成指令
     *
     * @return 创建好的锁屏指令
     */
    public String createLockCommand() {
        // commandParams stays null, so the JSON carries only commandId and commandName.
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_LOCKSCREEN;
        Gson gson = new Gson();
        gson.toJson(commandBean);
        return gson.toJson(commandBean);
    }

    /**
     * 生成指令
     *
     * @return 创建好的检测更新指令
     */
    public String createCheckUpdate() {
        // Like the lock command, this one has no payload; only the command name tells the device
        // what to do.
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_CHECK_UPDATE;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 生成指令
     *
     * @return 创建好的升级指令
     */
    public String createUpdateCommand() {
        // The update request also has no payload, because the device decides what to install on
        // its own side.
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_UPDATE;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 连接WiFi
     *
     * @param ssid
     * @param password
     * @return 创建好的wifi连接指令
     */
    public String createConnectedWifi(String ssid, String password, int cipherType) {
        CommandBean<MachineStateBean.WifiState> commandBean = new CommandBean<MachineStateBean.WifiState>();
        commandBean.commandName = CommandBean.CMD_NAME_CONNECT_WIFI;
        commandBean.commandParams = new MachineStateBean.WifiState();
        // The outgoing request always sends netType -1. The reply built by createConnectWifiReply
        // carries whatever netType its caller passes.
        commandBean.commandParams.netType = -1;
        commandBean.commandParams.wifiSSID = ssid;
        commandBean.commandParams.wifiPassword = password;
        commandBean.commandParams.wifiCipherType = cipherType;
        // needScanWifi is set only when the phone runs Android 8.0 (API 26) or later. On older
        // versions the field keeps whatever default WifiState gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            commandBean.commandParams.needScanWifi = true;
        }
        Gson gson = new Gson();
        // 日志中不输出wifi密码
        LogUtils.i("json:" + commandBean.commandName + ", ssid:" + ssid);
        return gson.toJson(commandBean);
    }

    /**
     * 断开WiFi
     *
     * @return 创建好的断开wifi指令
     */
    public String createDisConnectWifi() {
        // Disconnecting needs no SSID, so this is a bare command with a null payload.
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_DISCONNECT_WIFI;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 生成指令
     * 使用fastjson
     */
    public String createOutlinePackage(List<ResourceBean> resourceBeans) {
        // Serialized with fastjson, like the other offline-package commands. A null list leaves
        // commandParams out of the JSON, because fastjson skips null fields by default.
        CommandBean<List<ResourceBean>> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_NAME_OUTLINEPACKAGE;
        commandBean.commandParams = resourceBeans;
        return JSON.toJSONString(commandBean);
    }

    /**
     * 生成指令
     * 使用fastjson
     */
    public String createOutlinePackageDownloadSuccess(Integer downloadSuccess) {
        // The Integer is boxed, so a null argument is accepted and then left out of the JSON
        // instead of being sent as 0.
        CommandBean<Integer> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_NAME_OUTLINEPACKAGE_DOWNLOAD_STATE;
        commandBean.commandParams = downloadSuccess;
        return JSON.toJSONString(commandBean);
    }

    /**
     * Wraps both ints in a DownloadStateBean, so the payload becomes an object with
     * downloadControlState and downloadNet. fastjson reads these through the bean's getters.
     */
    public String createControlState(int downloadState, int downloadNet) {
        DownloadStateBean stateBean = new DownloadStateBean();
        stateBean.setDownloadControlState(downloadState);
        stateBean.setDownloadNet(downloadNet);
        CommandBean<DownloadStateBean> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_NAME_OUTLINE_CONTROL_DOWNLOAD_STATE;
        commandBean.commandParams = stateBean;
        return JSON.toJSONString(commandBean);
    }

    /**
     * 获取设备状态
     *
     * @param masterId 指令id
     * @return 创建好的获取设备信息指令
     */
    public String createMachineStateCommand(String masterId) {
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_MACHINESTATE;
        commandBean.commandParams = CommandBean.CMD_NAME_MACHINESTATE;
        // Overwrites the default commandId with masterId, and the payload repeats the command
        // name, so all three fields appear in the JSON.
        commandBean.commandId = masterId;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 机器TTS播音状态指令
     *
     * @return 创建好的tts状态指令
     */
    public String createTTSPlayState() {
        // Passes the bare state-query name through createCommandName, so no payload is attached.
        return createCommandName(CommandBean.CMD_NAME_ARTICLE_TTS_STATE);
    }

    /**
     * Shared builder for commands without a payload. Any string passed in becomes commandName
     * without checks; for example, CMD_NAME_ARTICLE_TTS_PLAY yields JSON with only commandId and
     * that name.
     */
    public String createCommandName(String state) {
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = state;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 音量改变音效设置指令
     *
     * @param keyDownState
     * @param keyUpState
     * @return
     */
    public String createSoundEffect(boolean keyDownState, boolean keyUpState) {
        // The payload is a MachineKeyState, serialized as an object holding the two booleans
        // keyDownState and keyUpState.
        CommandBean<MachineKeyState> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_KEY_VOICE_STATE;
        MachineKeyState machineKeyState = new MachineKeyState();
        machineKeyState.keyDownState = keyDownState;
        machineKeyState.keyUpState = keyUpState;
        commandBean.commandParams = machineKeyState;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 设置目标语言
     *
     * @param targetLanguage
     * @return
     */
    public String createSetTargetLanguageCommand(String targetLanguage) {
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_SET_TARGET_LANGUAGE;
        // The language string is sent as given. A null value leaves commandParams out of the JSON.
        commandBean.commandParams = targetLanguage;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 打开/关闭语音合成
     *
     * @param voiceState
     * @return
     */
    public String createSetVoiceStateCommand(String voiceState) {
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = CommandBean.CMD_NAME_SET_VOICESTATE;
        // The on/off state travels as a String, not a Boolean, so the receiver must compare it as
        // text.
        commandBean.commandParams = voiceState;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * MSC云模型配置项
     *
     * @param mscCloudModle
     * @return
     */
    public String createSetMscCloudModleCommand(String mscCloudModle) {
        CommandBean<String> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_NAME_SET_MSC_MODELE_CONFIG;
        // The configuration value is passed through unchanged as the String payload.
        commandBean.commandParams = mscCloudModle;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }


    /**
     * 获取锁屏状态
     *
     * @param commandBean
     * @return
     */
    public boolean parseLockState(String commandBean) {
        // Starts as false, so a malformed message, a missing payload or a null parse result all
        // report unlocked. Unboxing a null Boolean or dereferencing a null bean throws inside the
        // try, and the catch swallows it.
        boolean lockState = false;
        try {
            Gson gson = new Gson();
            CommandBean<Boolean> bean = gson.fromJson(commandBean, new TypeToken<CommandBean<Boolean>>() {
            }.getType());
            lockState = bean.commandParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockState;
    }

    /**
     * 获取电量
     *
     * @param commandBean
     * @return
     */
    public int parseBatteryState(String commandBean) {
        // Same fallback as parseLockState: any failure, including a missing or JSON-null
        // commandParams, yields 0.
        int batteryState = 0;
        try {
            Gson gson = new Gson();
            CommandBean<Integer> bean = gson.fromJson(commandBean, new TypeToken<CommandBean<Integer>>() {
            }.getType());
            batteryState = bean.commandParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryState;
    }

    /**
     * 获取WiFi连接状态
     *
     * @param commandBean
     * @return
     */
    public String parseConnectWifiState(String commandBean) {
        // Returns the payload string as received, or null when parsing throws.
        String connectWifiState = null;
        try {
            Gson gson = new Gson();
            CommandBean<String> bean = gson.fromJson(commandBean, new TypeToken<CommandBean<String>>() {
            }.getType());
            connectWifiState = bean.commandParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectWifiState;
    }

    /**
     * 解析机器状态信息
     *
     * @param commandBean
     * @return
     */
    public MachineStateBean parseMachineState(String commandBean) {
        // An empty bean is created first, so when fromJson throws, the method still returns that
        // bean's null commandParams instead of propagating the exception.
        CommandBean<MachineStateBean> bean = new CommandBean<MachineStateBean>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(commandBean, new TypeToken<CommandBean<MachineStateBean>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.commandParams;
    }

    /**
     * 解析机器正在升级状态
     *
     * @param commandBean
     * @return
     */
    public MachineStateBean.UpdatingState parseUpdatingState(String commandBean) {
        // Same pattern as parseMachineState, with the payload read as
        // MachineStateBean.UpdatingState.
        CommandBean<MachineStateBean.UpdatingState> bean = new CommandBean<MachineStateBean.UpdatingState>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(commandBean, new TypeToken<CommandBean<MachineStateBean.UpdatingState>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.commandParams;
    }

    /**
     * 解析检测更新状态信息
     *
     * @param commandBean
     * @return
     */
    public MachineStateBean.UpdateState parseUpdateState(String commandBean) {
        // Reads the payload written by createCheckUpdateCMD; a parse failure returns null.
        CommandBean<MachineStateBean.UpdateState> bean = new CommandBean<MachineStateBean.UpdateState>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(commandBean, new TypeToken<CommandBean<MachineStateBean.UpdateState>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.commandParams;
    }

    /**
     * 解析wifi连接信息
     *
     * @param commandBean
     * @return
     */
    public MachineStateBean.WifiState parseConnectWifi(String commandBean) {
        // Parses the WifiState payload written by createConnectedWifi or createConnectWifiReply; a
        // parse failure returns null.
        CommandBean<MachineStateBean.WifiState> bean = new CommandBean<MachineStateBean.WifiState>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(commandBean, new TypeToken<CommandBean<MachineStateBean.WifiState>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.commandParams;
    }

    /**
     * 生成回复指令
     *
     * @param masterId  指令id
     * @param lockState 锁屏状态
     * @return
     */
    public String createLockState(String masterId, boolean lockState) {
        CommandBean<Boolean> bean = new CommandBean<Boolean>();
        bean.commandId = masterId;
        // A reply name is the request name with REPLY_CMD in front, here
        // "reply_cmd_name_lockscreen", and the reply echoes the requester's id in commandId.
        bean.commandName = CommandBean.REPLY_CMD + CommandBean.CMD_NAME_LOCKSCREEN;
        bean.commandParams = lockState;
        Gson gson = new Gson();
        gson.toJson(bean);
        return gson.toJson(bean);
    }


    /**
     * 生成回复指令
     *
     * @param masterId
     * @param machineStateBean
     * @return
     */
    public String createMachineState(String masterId, MachineStateBean machineStateBean) {
        CommandBean<MachineStateBean> commandBean = new CommandBean<MachineStateBean>();
        commandBean.commandId = masterId;
        // Echoes masterId and answers CMD_NAME_MACHINESTATE with reply_ in front, carrying the
        // caller's MachineStateBean as the payload.
        commandBean.commandName = CommandBean.REPLY_CMD + CommandBean.CMD_NAME_MACHINESTATE;
        commandBean.commandParams = machineStateBean;
        Gson gson = new Gson();
        gson.toJson(commandBean);
        return gson.toJson(commandBean);
    }


    /**
     * 生成回复指令
     *
     * @param masterId
     * @param netType
     * @param wifiSSID
     * @param wifiPassword
     * @param cipherType
     * @return 创建的wifi结果返回
     */
    public String createConnectWifiReply(String masterId, int netType, String wifiSSID, String wifiPassword, int cipherType) {
        CommandBean<MachineStateBean.WifiState> commandBean = new CommandBean<MachineStateBean.WifiState>();
        commandBean.commandId = masterId;
        commandBean.commandName = CommandBean.REPLY_CMD + CommandBean.CMD_NAME_CONNECT_WIFI;
        commandBean.commandParams = new MachineStateBean.WifiState();
        commandBean.commandParams.netType = netType;
        commandBean.commandParams.wifiSSID = wifiSSID;
        // Unlike createConnectedWifi, this reply takes netType from the caller and never sets
        // needScanWifi. The password is written into the JSON as given.
        commandBean.commandParams.wifiPassword = wifiPassword;
        commandBean.commandParams.wifiCipherType = cipherType;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 解析开启或关闭设备AP服务
     *
     * @param commandBean
     * @return
     */
    public MachineStateBean.WifiApState parseWifiApOpen(String commandBean) {
        // Reads the WifiApState payload built by createWifiApOpen; a parse failure returns null.
        CommandBean<MachineStateBean.WifiApState> bean = new CommandBean<MachineStateBean.WifiApState>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(commandBean, new TypeToken<CommandBean<MachineStateBean.WifiApState>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.commandParams;
    }


    /**
     * 生成检测更新状态
     *
     * @param commandId
     * @param needUpdate
     * @param currentVersion
     * @param updateVersion
     * @param updateTitle
     * @param updateInfo
     * @return
     */
    public String createCheckUpdateCMD(String commandId, boolean needUpdate, int currentVersion, int updateVersion, String updateTitle, String updateInfo) {
        CommandBean<MachineStateBean.UpdateState> commandBean = new CommandBean<MachineStateBean.UpdateState>();
        commandBean.commandId = commandId;
        // Reply to CMD_NAME_CHECK_UPDATE that copies all five update fields into a new
        // UpdateState; the version numbers stay ints.
        commandBean.commandName = CommandBean.REPLY_CMD + CommandBean.CMD_NAME_CHECK_UPDATE;
        commandBean.commandParams = new MachineStateBean.UpdateState();
        commandBean.commandParams.needUpdate = needUpdate;
        commandBean.commandParams.currentVersion = currentVersion;
        commandBean.commandParams.updateVersion = updateVersion;
        commandBean.commandParams.updateTitle = updateTitle;
        commandBean.commandParams.updateInfo = updateInfo;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 开启蓝牙分享网络
     *
     * @param isOpenShareNet
     * @return
     */
    public String createBTshareNetCmd(boolean isOpenShareNet) {
        CommandBean<Boolean> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_NAME_BT_SHARE_NET;
        // The payload is the bare Boolean, so the JSON has commandParams set to true or false.
        commandBean.commandParams = isOpenShareNet;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 开启AP服务
     *
     * @param wifiSSID
     * @param wifiPassword
     * @return
     */
    public String createWifiApOpen(String wifiSSID, String wifiPassword) {
        CommandBean<MachineStateBean.WifiApState> commandBean = new CommandBean<MachineStateBean.WifiApState>();
        commandBean.commandName = CommandBean.CMD_NAME_WIFI_AP_OPEN;
        commandBean.commandParams = new MachineStateBean.WifiApState();
        // The SSID and password fill the two WifiApState fields, the same payload type that
        // parseWifiApOpen reads back.
        commandBean.commandParams.wifiApSsid = wifiSSID;
        commandBean.commandParams.wifiAppassword = wifiPassword;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 及时长文直播tts播放指令
     *
     * @param manuScriptBean
     * @return 创建好的tts朗读指令
     */
    public String createArticlePlayCommand(ManuScriptContentBean.ManuScriptBean manuScriptBean) {
        CommandBean<ManuScriptContentBean.ManuScriptBean> commandBean = new CommandBean<>();
        commandBean.commandName = CommandBean.CMD_NAME_ARTICLE_TTSPARAM;
        // The whole ManuScriptBean is serialized as the payload, and parseManuScriptBean reads the
        // same type back.
        commandBean.commandParams = manuScriptBean;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * 生成及时长文直播开始指令
     */
    public String createArticleStartCommand() {
        // Start and stop both reuse createCommandName, so neither carries a payload.
        return createCommandName(CommandBean.CMD_NAME_ARTICLE_TTS_PLAY);
    }

    /**
     * 生成及时长文直播停止指令
     */
    public String createArticleStopCommand() {
        return createCommandName(CommandBean.CMD_NAME_ARTICLE_TTS_STOP);
    }

    /**
     * 解析及时长文直播tts播放指令
     *
     * @param commandBean
     * @return 获取会议实体类
     */
    public ManuScriptContentBean.ManuScriptBean parseManuScriptBean(String commandBean) {
        // Returns null both when parsing fails and when the message has no payload.
        ManuScriptContentBean.ManuScriptBean manuScriptBean = null;
        try {
            Gson gson = new Gson();
            CommandBean<ManuScriptContentBean.ManuScriptBean> bean = gson.fromJson(commandBean, new TypeToken<CommandBean<ManuScriptContentBean.ManuScriptBean>>() {
            }.getType());
            manuScriptBean = bean.commandParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manuScriptBean;
    }
}
