package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

/**
 * Two boolean flags that createSoundEffect sends as the payload of CMD_KEY_VOICE_STATE.
 */
public class MachineKeyState implements Serializable {
    public boolean keyDownState;
    public boolean keyUpState;

}
