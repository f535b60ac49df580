import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Text resources.
 */
public final class StringUtil {

    /**
     * The text of the resource at path, read as UTF-8; "" when it cannot be read.
     */
    public static String readText(String path) {
        try {
            InputStream in = StringUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
