/* Stand-in for the phone's Wireless Messaging API (WMA): see MessageConnection. */
package javax.wireless.messaging;

public interface Message {
}
