package com.galdario.bluetoothlibarary.BlueToothAgreement;

import com.galdario.bluetoothlibarary.data.CommendItem;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the device's frames: header 0xAA, a command byte, a length byte N, then N data bytes.
 */
public class CommendManage {

    private static final int HEADER = 0xAA;

    private static CommendManage commendManage;

    private CommendManage() {
    }

    public static synchronized CommendManage getInstance() {
        if (commendManage == null) {
            commendManage = new CommendManage();
        }
        return commendManage;
    }

    /**
     * Reads one frame. A first byte that is not the header is consumed alone and gives null. A
     * stream that ends throws EOFException.
     */
    public CommendItem getStringByProtocol(DataInputStream in) throws IOException {

        if (in.readUnsignedByte() != HEADER) {
            return null;
        }

        int commend = in.readUnsignedByte();
        byte[] data = new byte[in.readUnsignedByte()];
        in.readFully(data);

        return new CommendItem(commend, data);
    }
}
