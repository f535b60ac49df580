/*
 * Stand-in for the phone's SMS sender (there is no SMS here).
 */
public final class SmsSender implements Runnable {
    public static String address;
    public static String body;
    public static int status;

    public final void run() {
    }
}
