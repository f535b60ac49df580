import javax.microedition.midlet.MIDlet;

/*
 * Stand-in for the phone's SMS billing helper (there is no SMS here).
 */
public final class SmsHelper {

    public SmsHelper(MIDlet midlet) {
    }

    public static int getCarrier() {
        return 0;
    }

    public static String[] fetchReplies(int price) {
        return new String[]{"0", ""};
    }

    public static String getImsi() {
        return "";
    }

    public static String getImei() {
        return "";
    }

    public static String getVersion() {
        return "";
    }

    public static String getOperatorCode() {
        return "";
    }

    public static String getPhoneNumber() {
        return "";
    }
}
