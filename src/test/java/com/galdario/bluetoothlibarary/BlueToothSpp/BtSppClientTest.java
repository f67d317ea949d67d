/*
 * Tests BtSppClient under Robolectric, with a shadow socket standing in for the remote device.
 * connect() starts the client's connect on a separate thread, then keeps the socket's shadow.
 * Bytes written to its input feeder become frames, which the tests observe through
 * "Observer_onNext" log entries. Bytes the client sends are read back from its output sink.
 * tearDown closes the feeder so that the connect thread can finish.
 */
package com.galdario.bluetoothlibarary.BlueToothSpp;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.galdario.bluetoothlibarary.BlueToothAgreement.CommendManage;
import com.galdario.bluetoothlibarary.data.CommendItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BtSppClientTest {

    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BtSppClient client;
    private Thread connectThread;
    /**
     * Only connect() sets this, so tearDown skips cleanup for tests that never connected.
     */
    private ShadowBluetoothSocket remote;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        client = new BtSppClient();
    }

    @After
    public void tearDown() throws Exception {
        if (remote != null) {
            // Ending the remote input stream is what lets the connect thread finish; the join is
            // capped at 5 s so that a stuck thread cannot hang the suite.
            remote.getInputStreamFeeder().close();
            connectThread.join(5000);
        }
    }

    /**
     * Polls every 10 ms and fails with "timed out" once about 5 seconds pass without the condition
     * holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs connect on its own thread, as a caller does, and waits until the read loop is reading. */
    private void connect() throws Exception {
        connectThread = new Thread(() -> client.connect(device));
        connectThread.start();
        // Reads the observer's private "disposable" field by reflection; once it is non-null, the
        // read loop is taken to be running, so bytes fed afterwards are not missed.
        await(() -> ReflectionHelpers.getField(client.blueToothDataObserver, "disposable") != null);
        BluetoothSocket socket = ReflectionHelpers.getField(client, "bluetoothSocket");
        // The shadow's input feeder and output sink act as the remote end of the client's socket.
        remote = Shadow.extract(socket);
    }

    @Test
    public void connectReadsFramesAndSkipsStrayBytes() throws Exception {
        connect();
        // Traced by the frame rules: AA 01 02 10 FF gives command 01 with data 10 FF; 55 is not
        // the header and yields nothing; AA 02 00 gives command 02 with no data, so exactly two
        // onNext entries are expected.
        remote.getInputStreamFeeder().write(new byte[]{(byte) 0xAA, 0x01, 0x02, 0x10, (byte) 0xFF, 0x55, (byte) 0xAA, 0x02, 0x00});
        await(() -> ShadowLog.getLogsForTag("Observer_onNext").size() == 2);

        assertEquals("commend: 01 data: 10 FF ", ShadowLog.getLogsForTag("Observer_onNext").get(0).msg);
        assertEquals("commend: 02 data: ", ShadowLog.getLogsForTag("Observer_onNext").get(1).msg);
        assertTrue(client.blueToothStatus.isBlueToothConnect());
        assertEquals(device, client.blueToothStatus.getBluetoothDevice());

        // Ending the stream must stop the read loop, and the client must then report itself
        // disconnected.
        remote.getInputStreamFeeder().close();
        connectThread.join(5000);
        assertFalse(client.isSocketConnect());
        assertFalse(client.blueToothStatus.isBlueToothConnect());
    }

    @Test
    public void connectWithBluetoothOffReturnsUnconnected() {
        adapter.disable();
        client.connect(device);

        assertFalse(client.isSocketConnect());
        assertFalse(client.blueToothStatus.isBlueToothConnect());
        assertNull(client.blueToothStatus.getBluetoothDevice());
    }

    @Test
    public void writeSendsBytesInOrderAndLogsHex() throws Exception {
        // Before any connect, a write is expected to log exactly one "error" entry.
        client.Write(new byte[]{0x00});
        assertEquals(1, ShadowLog.getLogsForTag("error").size());

        connect();
        client.Write(new byte[]{0x01, (byte) 0xAB});
        client.Write(new byte[]{0x7F});

        byte[] received = new byte[3];
        // readFully blocks until all three bytes reach the sink, so both writes must arrive whole
        // and in call order.
        new DataInputStream(remote.getOutputStreamSink()).readFully(received);
        assertArrayEquals(new byte[]{0x01, (byte) 0xAB, 0x7F}, received);
        // Entries 1 and 2 are checked, which expects one earlier entry under the same tag at index
        // 0.
        assertEquals("01 AB ", ShadowLog.getLogsForTag("Spp_Write: ").get(1).msg);
        assertEquals("7F ", ShadowLog.getLogsForTag("Spp_Write: ").get(2).msg);
    }

    @Test
    public void connectionStateFollowsTheSocket() throws Exception {
        assertFalse(client.isSocketConnect());
        // BTSppWriteThread is an inner class, so it is built from the client instance.
        assertFalse(client.new BTSppWriteThread().isDeviceConnected());

        connect();
        assertTrue(client.isSocketConnect());
        assertTrue(client.isConnected(device));
        // Being connected is tied to the device: a second address must report false.
        assertFalse(client.isConnected(adapter.getRemoteDevice("66:77:88:99:AA:BB")));
        assertTrue(client.new BTSppWriteThread().isDeviceConnected());
        assertTrue(client.blueToothStatus.isBlueToothConnect());
        assertEquals(device, client.blueToothStatus.getBluetoothDevice());
    }

    @Test
    public void disConnectClosesTheSocketAndEndsTheReadLoop() throws Exception {
        connect();
        client.disConnect(device);

        assertFalse(client.isSocketConnect());
        assertFalse(client.blueToothStatus.isBlueToothConnect());
        assertNull(client.blueToothStatus.getBluetoothDevice());
        // After disConnect, closing the feeder must let the connect thread end within 5 s.
        remote.getInputStreamFeeder().close();
        connectThread.join(5000);
        assertFalse(connectThread.isAlive());
    }

    @Test
    public void isBluetoothONEnablesTheAdapter() {
        adapter.disable();

        // With the adapter off, isBluetoothON is expected to return true after enabling it.
        assertTrue(client.new BTSppWriteThread().isBluetoothON());
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void setDisposeDisposesTheSubscription() throws Exception {
        connect();
        // getDisposable is false while the subscription is live and true after setDispose.
        assertFalse(client.blueToothDataObserver.getDisposable());

        client.blueToothDataObserver.setDispose();
        assertTrue(client.blueToothDataObserver.getDisposable());
    }

    @Test
    public void getStringByProtocolRules() throws Exception {
        // 00 yields null; AA 05 00 gives command 5 with no data; AA 06 03 promises three data
        // bytes but only 01 remains, so the third read throws EOFException.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                new byte[]{0x00, (byte) 0xAA, 0x05, 0x00, (byte) 0xAA, 0x06, 0x03, 0x01}));
        CommendManage commendManage = CommendManage.getInstance();

        assertNull(commendManage.getStringByProtocol(in));
        CommendItem empty = commendManage.getStringByProtocol(in);
        assertEquals(5, empty.getCommend());
        assertEquals(0, empty.getData().length);
        try {
            commendManage.getStringByProtocol(in);
            fail("a frame cut short must throw");
        } catch (EOFException expected) {
        }
    }
}
