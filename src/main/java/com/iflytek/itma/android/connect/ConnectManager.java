/*
 * Routes commands to one of two transport singletons, chosen on each call by an integer type: 0
 * for the network link and 1 for Bluetooth. init must run first, because it fetches and
 * initializes both transports that the other methods use.
 */
package com.iflytek.itma.android.connect;

import com.iflytek.itma.android.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.android.connect.netconnect.NetConnectPairImpl;

public class ConnectManager {

    private BluetoothConnectPairImp bluetoothConnectPairImp;
    private NetConnectPairImpl netConnectPairImpl;

    /**
     * Callers compare their type argument against these values. Any other value makes sendCommand
     * and connect do nothing and makes isConnect return false.
     */
    public int NET_CONNECT_TYPE = 0;
    public int BLUETOOTH_CONNECT_TYPE = 1;

    public void init(){
        bluetoothConnectPairImp = BluetoothConnectPairImp.getInstance();
        netConnectPairImpl = NetConnectPairImpl.getInstance();
        bluetoothConnectPairImp.init();
        netConnectPairImpl.init();



    }


    /**
     * Throws if init has not run. No send listener is passed, so success or failure is not
     * reported back to the caller.
     */
    public void sendCommand(int type,String address, String content){
        if(bluetoothConnectPairImp == null || netConnectPairImpl == null){
            throw new RuntimeException("Please execute init method first");
        }
        if(type == BLUETOOTH_CONNECT_TYPE){
            bluetoothConnectPairImp.sendMessage(address,content,null);
        }else if(type == NET_CONNECT_TYPE){
            netConnectPairImpl.sendMessage(address,content,null);
        }

    }

    /**
     * Unlike sendCommand, this does not check that init has run. Only the Bluetooth type starts a
     * connection, with no scan listener; the network branch makes no call.
     */
    public void connect(int type,String address){
       if(type == BLUETOOTH_CONNECT_TYPE){
           bluetoothConnectPairImp.connect(address,null);
       }else if(type == NET_CONNECT_TYPE){

       }
    }


    /**
     * The address is ignored: each branch only asks its transport whether it is connected.
     */
    public boolean isConnect(int type,String address){
       if(type == BLUETOOTH_CONNECT_TYPE){
           return bluetoothConnectPairImp.isConnected();
       }else if(type == NET_CONNECT_TYPE){
           return netConnectPairImpl.isConnected();

       }
       return false;
    }

}
