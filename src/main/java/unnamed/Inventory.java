package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import main.PurchaseFlow;

/**
 * Pays by text message (WMA). send() sends on a thread of its own; every message that goes adds
 * one to the credit of the purchase in progress, which the record store "smscount" keeps.
 */
public final class Inventory implements Runnable {

    /** Messages sent and not yet spent, for each of PurchaseFlow's eight purchases. */
    public static int[] counts = new int[8];
    private static volatile boolean sending = false;
    private static volatile int result = 0;

    private int count;
    private String address, keyword;

    /** Sends count messages with the keyword to the short code, and returns at once. */
    public void send(int count, String shortCode, String keyword) {
        this.count = count;
        this.address = "sms://" + shortCode;
        this.keyword = keyword;
        sending = true;
        new Thread(this).start();
    }

    public void run() {
        try {
            MessageConnection connection = (MessageConnection) Connector.open(address);
            try {
                for (int i = 0; i < count; i++) {
                    TextMessage message =
                            (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(keyword);
                    connection.send(message);
                    saveCount(counts[PurchaseFlow.selectedIndex] + 1);
                }
                result = 0;
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            // No SMS service, no permission, or a message that did not go.
            result = 1;
        }
        sending = false;
    }

    public static boolean isSending() {
        return sending;
    }

    /** 0 when every message of the last send went. */
    public static int getResult() {
        return result;
    }

    /** Sets the credit of the purchase in progress and stores all of them. */
    public static void saveCount(int count) {
        counts[PurchaseFlow.selectedIndex] = count;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < counts.length; i++) {
                dos.writeInt(counts[i]);
            }
            byte[] data = baos.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("smscount", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /** Reads the stored credit back, where there is any. */
    public static void refresh() {
        try {
            RecordStore rs = RecordStore.openRecordStore("smscount", true);
            if (rs.getNumRecords() > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < counts.length; i++) {
                    counts[i] = dis.readInt();
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
