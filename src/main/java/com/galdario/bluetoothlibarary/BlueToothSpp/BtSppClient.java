/*
 * Client side of the SPP link: connect builds an insecure RFCOMM socket and runs the inherited
 * read loop, Write sends through one reused write object, and disConnect closes the socket.
 */
package com.galdario.bluetoothlibarary.BlueToothSpp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

public class BtSppClient extends BtBase {
    private BluetoothDevice currentBtDevice;
    private BluetoothSocket bluetoothSocket;
    private BTSppWriteThread btSppWriteThread;

    public void connect(BluetoothDevice dev){

        try {

            bluetoothSocket = dev.createInsecureRfcommSocketToServiceRecord(BtBase.SPP_UUID);

        } catch (Throwable e) {
            close();
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                loopRead(bluetoothSocket);
            }
        });
        // run() rather than start() executes loopRead on this thread, so connect returns only
        // after the read loop ends through close() or an error.
        thread.run();

    }


    /**
     * 判断Bluetooth Socket连接状态
     * @return true socket连接中，false socket未连接
     */
    public boolean isSocketConnect(){
      return   isConnected(currentBtDevice);
    }


    public void disConnect(BluetoothDevice bluetoothDevice){
        close();
    }

    public void Write(byte[] data){

        if (btSppWriteThread==null){
            btSppWriteThread = new BTSppWriteThread();
        }
        btSppWriteThread.setData(data);
        btSppWriteThread.run();
    }

    public void Notity(byte[] data){

    }

}
