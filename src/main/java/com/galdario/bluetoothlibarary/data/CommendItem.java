/*
 * Holds one parsed frame; toString prints the command and each data byte as two uppercase hex
 * digits plus a space, so command 0x01 with bytes 0x10, 0xFF gives "commend: 01 data: 10 FF ".
 */
package com.galdario.bluetoothlibarary.data;

/**
 * One frame read by CommendManage: its command code and its data bytes.
 */
public class CommendItem {

    private int commend;

    private byte[] data;

    public CommendItem(int commend, byte[] data) {
        this.commend = commend;
        this.data = data;
    }

    public int getCommend() {
        return commend;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return String.format("commend: %02X data: %s", commend, sb.toString());
    }
}
