/*
 * Runs one RFCOMM Serial Port Profile link over a BluetoothSocket. loopRead connects if needed,
 * opens the data streams, then blocks reading frames that CommendManage parses and hands to
 * blueToothDataObserver. close() ends that loop by clearing isRead and closing the socket, which
 * also unblocks a pending read. Both paths keep blueToothStatus in step with the link. The inner
 * BTSppWriteThread sends on mOut, so loopRead must have opened the streams before any write
 * succeeds. mSocket, the streams and the status object are shared by all of these.
 */
package com.galdario.bluetoothlibarary.BlueToothSpp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.galdario.bluetoothlibarary.BlueToothAgreement.CommendManage;
import com.galdario.bluetoothlibarary.BlueToothSpp.blueToothRxjava.observable.BlueToothObservable;
import com.galdario.bluetoothlibarary.BlueToothSpp.blueToothRxjava.observer.BlueToothDataObserver;
import com.galdario.bluetoothlibarary.BlueToothSpp.blueToothRxjava.observer.BlueToothStatusObserver;
import com.galdario.bluetoothlibarary.bluetoothstatus.BlueToothStatus;
import com.galdario.bluetoothlibarary.data.CommendItem;

import io.reactivex.Observable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BtBase {

    private BluetoothAdapter mBluetoothAdapter;


    /**
     * The well-known SPP service UUID, which the client uses to find the device's serial port
     * service record.
     */
    static final UUID SPP_UUID = UUID.fromString( "00001101-0000-1000-8000-00805F9B34FB" );

    private boolean isSending;

    private byte notifyData[];
    /**
     * Set to each buffer a write thread sends, before the write is tried.
     */
    private byte writeData[];


    private BluetoothSocket mSocket;

    private DataInputStream mIn;
    private DataOutputStream mOut;

    /**
     * Keeps loopRead's loop running; only loopRead sets it and only close() clears it.
     */
    private boolean isRead;

    protected BlueToothDataObserver blueToothDataObserver;
    protected BlueToothStatus blueToothStatus;
    protected BlueToothStatusObserver blueToothStatusObserver;

    protected Observable blueToothObservable;

    private CommendManage commendManage;


    protected BtBase(){

        // Each instance starts with blueToothStatus reporting off and not connected.
        commendManage = CommendManage.getInstance();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        blueToothDataObserver = new BlueToothDataObserver();
        blueToothStatusObserver = new BlueToothStatusObserver();

        blueToothStatus = new BlueToothStatus(false,false);
    }


    /**
     * Blocks the calling thread. It connects if needed, then reads frames until close() clears
     * isRead. Any Throwable, including a read cut off by closing the socket or the device hanging
     * up, ends the loop and runs close(), so the status and the socket no longer read connected.
     */
    protected void loopRead(BluetoothSocket socket) {

        // Stored first so that close() and isConnected act on this socket, even if connecting
        // fails.
        mSocket = socket;

        try {
            // Skips connect() for a socket that is already connected; the connect() call blocks
            // until it succeeds or throws.
            if(!mSocket.isConnected()){
                mSocket.connect();
            }
            blueToothStatus.setBlueToothConnect(true);
            blueToothStatus.setBluetoothDevice(mSocket.getRemoteDevice());

            mOut = new DataOutputStream(mSocket.getOutputStream());
            mIn = new DataInputStream(mSocket.getInputStream());

            // The period is Long.MAX_VALUE nanoseconds, so in practice no tick arrives;
            // subscribing mainly hands blueToothDataObserver its Disposable.
            blueToothObservable = BlueToothObservable.interval( Long.MAX_VALUE,TimeUnit.NANOSECONDS);

            isRead = true;

            blueToothObservable.subscribe(blueToothDataObserver);

            // Blocks reading protocol frames until close() clears isRead
            while( isRead ) {
                // Blocks on mIn until CommendManage returns one frame; a null result is skipped
                // and the loop reads again.
                CommendItem commendItem = commendManage.getStringByProtocol(mIn);

                if (commendItem != null){
                    blueToothDataObserver.onNext(commendItem);
                }

            }

        } catch (Throwable t) {
            close();
        }
    }


    protected void close(){
        try {
            // Cleared before the socket closes, so that when the blocked read throws, the loop is
            // already marked as ended.
            isRead = false;

            blueToothStatus.setBlueToothConnect(false);
            blueToothStatus.setBluetoothDevice(null);

            // Closing the socket makes a read blocked in loopRead throw. When mSocket is null, the
            // exception is caught here after the flags are already reset.
            mSocket.close();

        } catch (Throwable e) {
        }
    }

    public void onDestroy(){
    }


    protected boolean isConnected(BluetoothDevice dev) {

        boolean isConnected = false;

        // Example: with a connected socket and dev null, this returns true; with dev set to a
        // different device, it returns false.
        if ( ( mSocket != null ) && ( mSocket.isConnected() ) ) {
            isConnected = true;
        }

        if ( dev != null ) {
            // When mSocket is null, isConnected is already false and the && stops before mSocket
            // is touched.
            isConnected = isConnected && mSocket.getRemoteDevice().equals( dev );
        }

        return isConnected;
    }


    /**
     * Holds one byte buffer to send. Its methods read the outer instance's adapter, socket and
     * output stream.
     */
    protected class BTSppWriteThread extends Thread {

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        private byte[] data;

        /**
         * Callers invoke run() directly, so the write happens on the calling thread and holds this
         * object's lock. data must be non-null.
         */
        public synchronized void run(){
            writeData = data;

            try {
                StringBuilder sb = new StringBuilder();
                for(byte b : data) {
                    // Builds a hex dump for the log, e.g. bytes 0x0A, 0xFF become "0A FF ".
                    sb.append(String.format("%02X ", b));
                }
                Log.d("Spp_Write: ", sb.toString());
                // mOut exists only after loopRead has opened the streams; the IOException is
                // logged like a failed write.
                if (mOut == null) throw new IOException("not connected");
                mOut.write( data );


            } catch ( IOException e ) {
                Log.e("error", "ON RESUME: Exception during write.", e);
            }



        }

        public boolean isBluetoothON() {

            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // Returns what BluetoothAdapter.enable() returns, and false when the device has no
            // default adapter.
            return mBluetoothAdapter != null ? mBluetoothAdapter.enable() : false;
        }

        protected void loopBtStatus() {

            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // This loop never exits; it keeps calling enable() on the default adapter, fetching it
            // again while it is null.
            while (true) {

                if (mBluetoothAdapter == null) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }

                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.enable();
                }

            }
        }

        public boolean isDeviceConnected() {
            boolean isConnected = false;

            if ( mSocket != null ) {
                isConnected = mSocket.isConnected();
            }

            return isConnected;
        }

    }



    public void setmListener(BtSppListener mListener) {
    }

    public interface BtSppListener {

        /**
         * Event codes for socketNotify.
         */
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 1;
        public static final int MSG = 2;

        public void onBtStatus(boolean status);
        public void socketNotify(int event, Object object);
        public void onConnect(BluetoothDevice dev );
        public void onDisConnect(BluetoothDevice dev);
        public void onNotify(byte[] notifyData);
        public void onWrite(byte[] writeData);
        public void onError();
    }
}
