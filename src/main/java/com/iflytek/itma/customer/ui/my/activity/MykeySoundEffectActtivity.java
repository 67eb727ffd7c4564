/*
 * Lets the user switch two key sound effects, input and send, on or off. Their starting states
 * come from boolean intent extras, each defaulting to on. Whenever either toggle changes while the
 * device is connected, both current states are sent to the device together as one command.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;

/**
 * 按键音效
 */
public class MykeySoundEffectActtivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton tb_sound_effect_input, tb_sound_effect_send;
    private IConnectPairPresenter mConnectPairPresenter;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_sound_effect_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        // The presenter is given no view, so it only serves the connection check and the command
        // sending below.
        mConnectPairPresenter = new ConnectStatePresenterImp(this, null, BluetoothConnectPairImp.getInstance());
    }

    @Override
    public void OnViewClick(View v) {

    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_key_sound_effect));
        tb_sound_effect_input = (ToggleButton) findViewById(R.id.tb_sound_effect_input);//输入开关
        tb_sound_effect_send = (ToggleButton) findViewById(R.id.tb_sound_effect_send);//发送开关

        Intent intent = getIntent();

        final boolean keyDownState = intent.getBooleanExtra("keyDownState", true);//true为开，false为关闭
        final boolean keyUpState = intent.getBooleanExtra("keyUpState", true);

        // The initial states are set before the listeners are attached, so setting them does not
        // trigger onCheckedChanged or send a command.
        tb_sound_effect_input.setChecked(keyDownState);
        tb_sound_effect_send.setChecked(keyUpState);

        tb_sound_effect_input.setOnCheckedChangeListener(this);
        tb_sound_effect_send.setOnCheckedChangeListener(this);

        LogUtils.i("keyDownState："+keyDownState+",keyUpState:"+keyUpState);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change made while disconnected is not sent, but the toggle still shows its new state.
        if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()) {
            // Both toggles are read, whichever one changed, so each command carries the complete
            // pair of states.
            boolean keyDownState = tb_sound_effect_input.isChecked();
            boolean keyUpState = tb_sound_effect_send.isChecked();
            mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createSoundEffect(keyDownState,keyUpState));
        }

    }
}
