/*
 * Builds and reads the JSON text messages sent over the connection. Each create method fills a
 * CommandBean with a command name, an optional command ID and a typed commandParams payload, then
 * serializes it with Gson. Each parse method deserializes a whole message as a CommandBean of one
 * expected payload type and returns only commandParams, so the caller must know a message's kind
 * before choosing a parser. The reply_ command names appear only in methods that take a command
 * ID; the other builders leave commandId unset, except createMachineStateCommand. The lazily
 * created singleton keeps no state of its own, and every call builds a fresh Gson.
 */
package com.iflytek.itma.android.connect;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CommandBeanFactory {

    /**
     * Private so that the only instance comes from getInstance.
     */
    private CommandBeanFactory(){

    }
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance rather than only a published reference.
     */
    private static volatile CommandBeanFactory mCommandBeanFactory;
    /**
     * Double-checked locking: the unlocked first check skips synchronization once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CommandBeanFactory getInstance(){
        if(mCommandBeanFactory == null){
            synchronized (CommandBeanFactory.class){
                if(mCommandBeanFactory == null){
                    mCommandBeanFactory = new CommandBeanFactory();
                }
            }
        }
        return mCommandBeanFactory;
    }

    /**
     * Reply carrying the lock state as a bare boolean payload. For example, ("7", true) gives
     * commandId "7", commandName "reply_cmd_name_lockscreen" and commandParams true, which
     * parseLockState reads back as true.
     */
    public String createLockState(String commmandID,boolean isLocaked){
        CommandBean commandBean = new CommandBean();
        commandBean.commandId = commmandID;
        commandBean.commandName = "reply_cmd_name_lockscreen";
        commandBean.commandParams = isLocaked;
        Gson gson = new Gson();
        gson.toJson(commandBean);
        return gson.toJson(commandBean);
    }


    /**
     * Reply with a whole MachineStateBean as payload, in the shape parseMachineState expects.
     */
    public String createMachineState(String commmandID,MachineStateBean machineStateBean){
        CommandBean commandBean = new CommandBean();
        commandBean.commandId = commmandID;
        commandBean.commandName = "reply_cmd_name_state";
        commandBean.commandParams = machineStateBean;
        Gson gson = new Gson();
        gson.toJson(commandBean);
        return gson.toJson(commandBean);
    }

    /**
     * Reply whose payload is a new WifiState filled from the arguments. netTypeStr is left null,
     * and Gson omits null fields by default, so that key is absent.
     */
    public String createConnectWifiReply(String commmandID,int netType,String ssid,String password,int cipherType){
        CommandBean<MachineStateBean.WifiState> commandBean = new CommandBean();
        commandBean.commandId = commmandID;
        commandBean.commandName = "reply_cmd_name_connect_wifi";
        commandBean.commandParams = new MachineStateBean.WifiState();
        commandBean.commandParams.netType = netType;
        commandBean.commandParams.wifiSSID = ssid;
        commandBean.commandParams.wifiPassword = password;
        commandBean.commandParams.wifiCipherType = cipherType;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * Reply whose payload is an UpdateState filled from the arguments, the same shape that
     * parseUpdateState reads.
     */
    public String createCheckUpdateCMD(String commmandID,boolean needUpdate,int currentVersion,int updateVersion,String updateTitle,String updateInfo){
        CommandBean<MachineStateBean.UpdateState> commandBean = new CommandBean();
        commandBean.commandId = commmandID;
        commandBean.commandName = "reply_cmd_name_check_update";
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
     * The master argument goes into commandId, and the payload is the command name string itself.
     */
    public String createMachineStateCommand(String master){
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = "cmd_name_state";
        commandBean.commandParams = "cmd_name_state";
        commandBean.commandId = master;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * Request carrying only a command name. commandId and commandParams stay null, and Gson leaves
     * out null fields by default, so neither key appears in the JSON.
     */
    public String createLockCommand(){
        CommandBean commandBean = new CommandBean();
        commandBean.commandName = "cmd_name_lockscreen";
        Gson gson = new Gson();
        gson.toJson(commandBean);
        return gson.toJson(commandBean);
    }

    /**
     * Like createLockCommand, this and createUpdateCommand send nothing but a command name.
     */
    public String createCheckUpdate(){
        CommandBean commandBean = new CommandBean();
        commandBean.commandName = "cmd_name_check_update";
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    public String createUpdateCommand(){
        CommandBean commandBean = new CommandBean();
        commandBean.commandName = "cmd_name_update";
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * Built like createConnectWifiReply, but with no command ID and with netType fixed at -1
     * instead of coming from the caller.
     */
    public String createConnectedWifi(String ssid,String password,int cipherType){
        CommandBean<MachineStateBean.WifiState> commandBean = new CommandBean();
        commandBean.commandName = "cmd_name_connect_wifi";
        commandBean.commandParams = new MachineStateBean.WifiState();
        commandBean.commandParams.netType = -1;
        commandBean.commandParams.wifiSSID = ssid;
        commandBean.commandParams.wifiPassword = password;
        commandBean.commandParams.wifiCipherType = cipherType;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    public String createDisConnectWifi(){
        CommandBean commandBean = new CommandBean();
        commandBean.commandName = "cmd_name_disconnect_wifi";
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }


    /**
     * Any exception from Gson is printed and swallowed, leaving the null default. A null result
     * therefore means bad input, null input, or a message without commandParams.
     */
    public MachineStateBean parseMachineState(String message){
        CommandBean<MachineStateBean> machineStateBeanCommandBean = null;
        try {
            Gson gson = new Gson();
            machineStateBeanCommandBean = gson.fromJson(message,new TypeToken<CommandBean<MachineStateBean>>(){}.getType());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return machineStateBeanCommandBean == null ? null : machineStateBeanCommandBean.commandParams;
    }


    /**
     * Same pattern as parseMachineState: null on any parse failure or a missing payload.
     */
    public MachineStateBean.WifiState parseConnectWifi(String message){
        CommandBean<MachineStateBean.WifiState> valueCommandBean = null;
        try {
            Gson gson = new Gson();
            valueCommandBean = gson.fromJson(message,new TypeToken<CommandBean<MachineStateBean.WifiState>>(){}.getType());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return valueCommandBean == null ? null : valueCommandBean.commandParams;
    }


    /**
     * Same pattern as parseMachineState: null on any parse failure or a missing payload.
     */
    public MachineStateBean.UpdateState parseUpdateState(String message){
        CommandBean<MachineStateBean.UpdateState> valueCommandBean = null;
        try {
            Gson gson = new Gson();
            valueCommandBean = gson.fromJson(message,new TypeToken<CommandBean<MachineStateBean.UpdateState>>(){}.getType());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return valueCommandBean == null ? null : valueCommandBean.commandParams;
    }

    /**
     * Returns false when parsing fails. A null bean or a null commandParams throws while being
     * read into the primitive result and is caught too, so false cannot tell an unlocked state
     * from an unreadable message.
     */
    public boolean parseLockState(String message){
        boolean result = false;
        try {
            Gson gson = new Gson();
            CommandBean<Boolean> valueCommandBean = gson.fromJson(message,new TypeToken<CommandBean<Boolean>>(){}.getType());
            result = valueCommandBean.commandParams;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a plain string payload. Any failure, including a null parsed bean, leaves the null
     * default.
     */
    public String parseConnectWifiState(String message){
        String commandParams = null;
        try {
            Gson gson = new Gson();
            CommandBean<String> valueCommandBean = gson.fromJson(message,new TypeToken<CommandBean<String>>(){}.getType());
            commandParams = valueCommandBean.commandParams;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return commandParams;
    }




    /**
     * Same pattern as parseMachineState: null on any parse failure or a missing payload.
     */
    public MachineStateBean.UpdatingState parseUpdatingState(String message){
        CommandBean<MachineStateBean.UpdatingState> valueCommandBean = null;
        try {
            Gson gson = new Gson();
            valueCommandBean = gson.fromJson(message,new TypeToken<CommandBean<MachineStateBean.UpdatingState>>(){}.getType());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return valueCommandBean == null ? null : valueCommandBean.commandParams;
    }


    /**
     * This and the next two methods send a caller's string unchanged as payload, each under its
     * own command name.
     */
    public String createSetTargetLanguageCommand(String targetLanguage){
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = "cmd_name_set_target_language";
        commandBean.commandParams = targetLanguage;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    public String createSetVoiceStateCommand(String voiceState){
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = "cmd_name_set_voiceState";
        commandBean.commandParams = voiceState;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    public String createSetMscCloudModleCommand(String mscCloudModle){
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = "cmd_name_set_msc_modle_config";
        commandBean.commandParams = mscCloudModle;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * The boolean argument is autoboxed into the CommandBean<Boolean> payload.
     */
    public String createBTshareNetCmd(boolean isOpenShareNet){
        CommandBean<Boolean> commandBean = new CommandBean<Boolean>();
        commandBean.commandName = "cmd_name_bt_s_net";
        commandBean.commandParams = isOpenShareNet;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * Integer payload. A failed parse or a null commandParams is caught and returns 0, which a
     * caller cannot tell apart from a real zero value.
     */
    public int parseBatteryState(String message){
        int cdBat = 0;
        try {
            Gson gson = new Gson();
            CommandBean<Integer> cdBar = gson.fromJson(message,new TypeToken<CommandBean<Integer>>(){}.getType());
            cdBat = cdBar.commandParams;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return cdBat;
    }

    /**
     * Sends the whole ManuScriptBean as payload, text content included; parseManuScriptBean reads
     * the same shape back.
     */
    public String createArticlePlayCommand(ManuScriptContentBean.ManuScriptBean manuScriptBean){
        CommandBean<ManuScriptContentBean.ManuScriptBean> commandBean = new CommandBean<ManuScriptContentBean.ManuScriptBean>();
        commandBean.commandName = "cmd_name_article_tts";
        commandBean.commandParams = manuScriptBean;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }


    /**
     * Same payload shape as createArticlePlayCommand, under a different command name.
     */
    public String createArticleNetRequestPlayCommand(ManuScriptContentBean.ManuScriptBean manuScriptBean){
        CommandBean<ManuScriptContentBean.ManuScriptBean> commandBean = new CommandBean<ManuScriptContentBean.ManuScriptBean>();
        commandBean.commandName = "cmd_name_play_net_r_play";
        commandBean.commandParams = manuScriptBean;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * Start, stop and the TTS state request are payload-free messages built through
     * createCommandName.
     */
    public String createArticleStartCommand(){
        return createCommandName("cmd_name_play_tts");
    }

    public String createArticleStopCommand(){
        return createCommandName("cmd_name_stop_tts");
    }

    /**
     * Shared builder for requests made of a command name alone; the unset fields are omitted from
     * the JSON as null.
     */
    public String createCommandName(String commandName){
        CommandBean commandBean = new CommandBean();
        commandBean.commandName = commandName;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }


    /**
     * Returns null if parsing throws or the message carries no payload.
     */
    public ManuScriptContentBean.ManuScriptBean parseManuScriptBean(String content){
        ManuScriptContentBean.ManuScriptBean manuScriptBean = null;
        try {
            Gson gson = new Gson();
            CommandBean<ManuScriptContentBean.ManuScriptBean> scriptBeanCommandBean = gson.fromJson(content,new TypeToken<CommandBean<ManuScriptContentBean.ManuScriptBean>>(){}.getType());
            manuScriptBean = scriptBeanCommandBean.commandParams;
        }catch (Exception e){
            e.printStackTrace();
        }
        return manuScriptBean;
    }

    public String createTTSPlayState(){
        return createCommandName("cmd_name_state_tts");
    }

    /**
     * Only the SSID and password are set. netType and wifiCipherType keep the int default 0 and
     * are still serialized, because Gson drops only nulls.
     */
    public String createWifiApOpen(String ssid,String password){
        CommandBean<MachineStateBean.WifiState> wifiStateCommandBean = new CommandBean<MachineStateBean.WifiState>();
        wifiStateCommandBean.commandName = "cmd_name_wifi_ap_open";
        wifiStateCommandBean.commandParams = new MachineStateBean.WifiState();
        wifiStateCommandBean.commandParams.wifiSSID = ssid;
        wifiStateCommandBean.commandParams.wifiPassword = password;
        Gson gson = new Gson();
        return gson.toJson(wifiStateCommandBean);
    }
    /**
     * The payload is a MachineKeyState holding the two flags.
     */
    public String createSoundEffect(boolean keyDownState,boolean keyUpState){
        CommandBean<MachineKeyState> commandBean = new CommandBean<MachineKeyState>();
        commandBean.commandName = "cmd_key_voice_state";
        MachineKeyState machineKeyState = new MachineKeyState();
        machineKeyState.keyDownState = keyDownState;
        machineKeyState.keyUpState = keyUpState;
        commandBean.commandParams = machineKeyState;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * The integer is sent as given, with no range check.
     */
    public String createPlaySpeed(int speed){
        CommandBean<Integer> commandBean = new CommandBean<Integer>();
        commandBean.commandName = "cmd_name_set_play_speed";
        commandBean.commandParams = speed;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * The integer status is sent as given, with no range check.
     */
    public String createPairMachine(int status){
        CommandBean<Integer> commandBean = new CommandBean<Integer>();
        commandBean.commandName = "cmd_name_pair_machine";
        commandBean.commandParams = status;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }

    /**
     * The string value is sent unchanged as payload.
     */
    public String createLanguages(String value){
        CommandBean<String> commandBean = new CommandBean<String>();
        commandBean.commandName = "cmd_send_lang_state";
        commandBean.commandParams = value;
        Gson gson = new Gson();
        return gson.toJson(commandBean);
    }
}
