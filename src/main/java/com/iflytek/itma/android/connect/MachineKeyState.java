/*
 * Payload for the key sound command, with one flag for key-down and one for key-up.
 */
package com.iflytek.itma.android.connect;

import java.io.Serializable;

public class MachineKeyState implements Serializable{
    public boolean keyDownState;
    public boolean keyUpState;
}
