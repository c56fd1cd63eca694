/*
 * Gson fills the private fields from JSON keys with the same names. Missing keys leave 0 or null,
 * so getData can return null.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

/** Answer of the SDK authorisation: status 100 with the SDK's key and secret. */
public class GsonBeanAuthResult {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The class is static so that Gson can create it without an enclosing instance.
     */
    public static class DataBean {
        private int authId;
        private String key;
        private String secret;

        public int getAuthId() {
            return authId;
        }

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }
    }
}
