/*
 * Holds the common fields of a reply. result and message have no setters here, while data can be
 * set, and release drops all three.
 */
package module.http;

import java.io.Serializable;

/**
 * Base of every web service reply: a result ("success" or "failed"), a message, and for list
 * replies the beans of its data array.
 */
public class ResponseData implements Serializable {

    private String result;
    private String message;
    private Object data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Drops the references this reply holds. Subclasses clear their own fields and call up.
     */
    public void release() {
        result = null;
        message = null;
        data = null;
    }

    public void callGC() {
        // This only asks the JVM to collect, and the JVM may ignore it.
        System.gc();
    }

    @Override
    public String toString() {
        // data is printed through its own toString.
        return getClass().getSimpleName() + "[result=" + result + ", message=" + message + ", data=" + data + "]";
    }
}
