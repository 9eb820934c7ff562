/*
 * Stand-in for the phone's Wireless Messaging API (WMA), which the emulator lacks: only the members
 * that unnamed.Inventory calls. It sends nothing; on the emulator Connector.open("sms://...") finds
 * no connection, so every purchase answers unpaid.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
