import javax.microedition.midlet.MIDlet;

/*
 * Stand-in for the phone's SMS billing helper (outside code that is not here, and there is no SMS
 * here): it names no carrier and gives stand-in device values.
 */
public final class SmsHelper {

    public SmsHelper(MIDlet midlet) {
    }

    /**
     * 0: no carrier with fixed numbers, so the shop asks fetchReplies.
     */
    public static int getCarrier() {
        return 0;
    }

    /**
     * The price flag ("0": 1 yuan a message) and the SMS number, a stand-in.
     */
    public static String[] fetchReplies(int price) {
        return new String[]{"0", "stand-in"};
    }

    public static String getImsi() {
        return "stand-in";
    }

    public static String getImei() {
        return "stand-in";
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static String getOperatorCode() {
        return "stand-in";
    }

    public static String getPhoneNumber() {
        return "stand-in";
    }
}
