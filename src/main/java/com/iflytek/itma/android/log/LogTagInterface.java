package com.iflytek.itma.android.log;

/**
 *log key的标记类，通过限定范围来对log进行打印
 */
public interface LogTagInterface {
    /**
     * 是否打印
     * @return
     */
    public boolean isLog();


    /**
     * 打印日志的tag
     * @return
     */
    public String getTagName();

    /**
     * 是否写入文件
     * @return
     */
    public boolean isLogFile();

    /**
     * 是不是传递到服务器
     * @return
     */
    public boolean isUploadNow();
}
