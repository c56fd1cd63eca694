package meeting.confcloud.cn.bizaudiosdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tool {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5Digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same digest, under the name CustomMeetingActivity's webinar token calls. */
    public static String getMD5(String text) {
        return getMD5Digest(text);
    }
}
