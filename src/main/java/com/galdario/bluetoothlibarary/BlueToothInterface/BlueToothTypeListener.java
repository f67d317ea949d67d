/*
 * Callbacks a client implements to hear Bluetooth events: service bind and stop, adapter on and
 * off, discovery with found devices, connection outcome and decoded CommendItem data.
 */
package com.galdario.bluetoothlibarary.BlueToothInterface;

import android.bluetooth.BluetoothDevice;

import com.galdario.bluetoothlibarary.data.CommendItem;

public interface BlueToothTypeListener {

    void onServiceBind();

    void stopService();

    void openBlueTooth();

    void discoverStart();

    void findEnd();

    void findBlueTooth( BluetoothDevice device );

    void closeBlueTooth();

    void connectionSuccess();

    void connectionError();

    void readData( CommendItem commendItem);

    void choiceBlueTooth();
}
