/*
 * Holds one string that starts null; getValue, getMessage and getErrorMessage all return that same
 * value.
 */
package app.network;

public class Payload {
    private String value=null;
    public String getValue() {
        return value;
    }
    public String getMessage() {
        return value;
    }
    public String getErrorMessage() {
        return value;
    }
    public void setCode(int code){
    }
    public void setValue(String value) {
        this.value = value;
    }
}
