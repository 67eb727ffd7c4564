package com.iflytek.itma.customer.ui.my.view;

import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.view.IBaseView;

/**
 * 蓝牙连接View接口类
 */

public interface IBTConnectPairView extends IBaseView {

    /**
     * 设置蓝牙连接失败
     */
    void setDeviceConnectionFailed();

    /**
     * 设置蓝牙连接成功
     * @param deviceName 设备名称
     * @param deviceAddress 设备地址
     */
    void setDeviceConnected(String deviceName,String deviceAddress);

    /**
     * 设置蓝牙已经断开
     */
    void setDeviceDisconnected();

    /**
     * 设置离线语音安装包下载进度
     * @param totalsize 下载的进度
     */
    void setOutlinePackageDownloadProgress(Integer totalsize);

    /**
     * 实时显示设备状态
     * @param bean 设备状态rx bean类
     */
    void  checkOutlinePackage(MachineStateBean bean);


    /**
     * Takes a boxed Integer, as the download-progress setter does, so null can reach
     * implementations; unbox it only after a check.
     */
    void  checkOutlinePackageDownloadSuccess(Integer resultFlag);
    /**
     * 实时显示设备状态
     * @param update 是否需要升级
     * @param force 是否强制升级
     * @param result 0正常状态，1下载中，2下载失败
     * @param progress 下载进度
     * @param curVersion 当前硬件版本
     * @param recentVersion 最新硬件版本
     */
    void setUpdateState(boolean update, boolean force, int result, int progress, String curVersion, String recentVersion);

    /**
     * 实时显示设备状态
     * @param state 1正常状态，2在线离线切换中，3不支持用人声音似别，4不支持同声传译，5支持离线语音
     */
    void setVoiceState(String state);

    /**
     * 实时显示设备状态
     * @param state 音乐播放速度
     */
    void setSpeedState(int state);

    /**
     * 实时显示设备状态
     * @param state wifi状态，0连接wifi，1配置wifi，2无wifi连接
     * @param ssid wifi热点名
     * @param ip ip地址
     * @param leve wifi信号强度
     * @param lock wifi是否加密
     * @param mac 获取wifi BSSID
     */
    void setWifiState(int state, String ssid, String ip, int leve, boolean lock, String mac);

    /**
     * 实时显示设备状态
     * @param state 翻译语言，同声传译使用，在线正常
     */
    void setLanguageState(String state);

    /**
     * 实时显示设备状态
     * @param state 支持的翻译语言，同声传译使用
     */
    void setLanguages(String state);

    /**
     * 实时显示设备状态
     * @param state 锁定状态
     */
    void setLockState(boolean state);

    /**
     * 设备是否在线状态
     * @param state 在线状态或离线状态
     */
    void setOnlineOrOfflineState(String state);

    /**
     * 显示设备固件更新进度
     * @param result 0正常状态，1下载中，2下载失败
     * @param isWifiDownloadSuccess 是否通过wifi下载成功
     * @param progress 下载进度
     * @param alreadydownloadsize 已下载大小
     */
    void setUpdatingState(int result, boolean isWifiDownloadSuccess, int progress, int alreadydownloadsize);
}
