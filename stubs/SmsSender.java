/*
 * Stand-in for the phone's SMS sender (outside code that is not here, and there is no SMS here):
 * a send never goes out, so it always ends unpaid.
 */
public final class SmsSender implements Runnable {
    /**
     * The number and text of the message to send.
     */
    public static String address;
    public static String body;
    /**
     * 1 sent, 2 or 3 failed, 4 in progress.
     */
    public static int status;

    /**
     * A send is in progress (4) from the moment it is made.
     */
    public SmsSender() {
        status = 4;
    }

    /**
     * The send fails (2): there is no SMS to send it with.
     */
    public final void run() {
        status = 2;
    }
}
