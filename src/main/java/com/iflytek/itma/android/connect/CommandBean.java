/*
 * Message shape for commands exchanged with a device: a command name, a command-specific parameter
 * object of type T and an id. The string constants list the recognised command names; only their
 * values appear in a message, so values must be matched exactly as written.
 */
package com.iflytek.itma.android.connect;

/**
 * 设备命令Bean
 */
public class CommandBean<T> {
    /**
     * Constant names and values do not always line up, e.g. CMD_NAME_ARTICLE_TTS_PLAY holds
     * "cmd_name_play_tts", so compare against the constant rather than a value rebuilt from its
     * name.
     */
    public static final transient String CMD_NAME_ARTICLE_TTS_PLAY = "cmd_name_play_tts";
    public static final transient String CMD_NAME_ARTICLE_TTS_REPLAY = "cmd_name_replay_tts";
    public static final transient String CMD_NAME_ARTICLE_TTS_PAUSE = "cmd_name_pause_tts";
    public static final transient String CMD_NAME_ARTICLE_TTS_RESUME = "cmd_name_resume_tts";
    public static final transient String CMD_NAME_ARTICLE_TTS_STATE = "cmd_name_state_tts";
    public static final transient String CMD_NAME_ARTICLE_TTS_STOP = "cmd_name_stop_tts";
    public static final transient String CMD_NAME_ARTICLE_TTSPARAM = "cmd_name_article_tts";
    public static final transient String CMD_NAME_ARTICLE_TTS_NET_REQUEST_PLAY = "cmd_name_play_net_r_play";
    public static final transient String CMD_NAME_TTSPARAM = "cmd_name_tts";
    public static final transient String CMD_NAME_TTS_PHONE = "cmd_name_tts_phone";
    public static final transient String CMD_KEY_VOICE_STATE = "cmd_key_voice_state";
    public static final transient String CMD_NAME_MACHINESTATE = "cmd_name_state";
    public static final transient String CMD_NAME_PAIR_MACHINE = "cmd_name_pair_machine";
    public static final transient String CMD_NAME_LOCKSCREEN = "cmd_name_lockscreen";
    public static final transient String CMD_NAME_DISCONNECT_WIFI = "cmd_name_disconnect_wifi";
    public static final transient String CMD_NAME_CONNECT_WIFI = "cmd_name_connect_wifi";
    public static final transient String CMD_NAME_WIFI_CONNECTING_STATE = "cmd_name_w_c_state";
    public static final transient String CMD_NAME_BT_SHARE_NET = "cmd_name_bt_s_net";
    public static final transient String CMD_NAME_TRANSLATE_START= "cmd_name_trans_start";
    public static final transient String CMD_NAME_TRANSLATE_END="cmd_name_trans_end";
    public static final transient String CMD_NAME_BATTERY="cmd_name_battery";
    public static final transient String CMD_NAME_SET_VOICESTATE="cmd_name_set_voiceState";
    public static final transient String CMD_NAME_SET_PLAY_SPEED="cmd_name_set_play_speed";
    public static final transient String CMD_NAME_SET_TARGET_LANGUAGE="cmd_name_set_target_language";
    public static final transient String CMD_SEND_LANG_STATE="cmd_send_lang_state";
    public static final transient String CMD_NAME_SET_MSC_MODELE_CONFIG="cmd_name_set_msc_modle_config";
    public static final transient String CMD_NAME_CHECK_UPDATE="cmd_name_check_update";
    public static final transient String CMD_NAME_UPDATING_STATE="cmd_name_updating_state";
    public static final transient String CMD_NAME_UPDATE="cmd_name_update";
    public static final transient String INVALID_CMD = "invalid_cmd";

    /***命令回复*/
    public static final transient String REPLY_CMD = "reply_";
    public static final transient String REPLY_CMD_NAME_TRANSLATE_START= "reply_cmd_name_trans_start";

    //影响命令Bean解析这个字段的位置,请务必在顶部
    public String commandName;

    /**
     * Its concrete type depends on the command, so whoever builds or parses a bean must know the
     * command to choose T.
     */
    public T commandParams;

    /**
     * Defaults to an empty string rather than null when no id is set.
     */
    public String commandId = "";
}
