/*
 * Final JsonParseException subtype, unchecked because its parent extends RuntimeException. Each
 * constructor passes its message, cause or both unchanged to the parent.
 */
package com.veltefen.messagesdk.gson;

public final class JsonSyntaxException extends JsonParseException {

    public static final long serialVersionUID = 1L;

    public JsonSyntaxException(String msg) {
        super(msg);
    }

    public JsonSyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
