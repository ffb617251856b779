/*
 * Unchecked base exception for JSON parsing in this package. JsonIOException and
 * JsonSyntaxException both extend it, so one catch of this type covers all three.
 */
package com.veltefen.messagesdk.gson;

public class JsonParseException extends RuntimeException {

    public static final long serialVersionUID = -4086729973971783390L;

    public JsonParseException(String msg) {
        super(msg);
    }

    public JsonParseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
