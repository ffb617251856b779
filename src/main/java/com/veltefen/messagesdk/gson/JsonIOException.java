/*
 * Final JsonParseException subtype, unchecked because its parent extends RuntimeException. Each
 * constructor passes its message, cause or both unchanged to the parent.
 */
package com.veltefen.messagesdk.gson;

public final class JsonIOException extends JsonParseException {

    public static final long serialVersionUID = 1L;

    public JsonIOException(String msg) {
        super(msg);
    }

    public JsonIOException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonIOException(Throwable cause) {
        super(cause);
    }
}
