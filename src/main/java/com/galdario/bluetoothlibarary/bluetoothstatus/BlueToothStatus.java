/*
 * Mutable holder for adapter-on and connected flags plus the linked device. BtBase creates one
 * with both flags false, sets the connected flag and device once loopRead has a connected socket,
 * and resets them to false and null in close().
 */
package com.galdario.bluetoothlibarary.bluetoothstatus;

import android.bluetooth.BluetoothDevice;

public class BlueToothStatus {

    public BlueToothStatus(boolean blueToothOn, boolean blueToothConnect) {
        this.isBlueToothOn = blueToothOn;
        this.isBlueToothConnect = blueToothConnect;
    }

    private boolean isBlueToothOn;

    private boolean isBlueToothConnect;

    /**
     * Null before the first connection and after close().
     */
    private BluetoothDevice bluetoothDevice;

    public boolean isBlueToothOn() {
        return isBlueToothOn;
    }

    public void setBlueToothOn(boolean blueToothOn) {
        isBlueToothOn = blueToothOn;
    }

    public boolean isBlueToothConnect() {
        return isBlueToothConnect;
    }

    public void setBlueToothConnect(boolean blueToothConnect) {
        isBlueToothConnect = blueToothConnect;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

}
