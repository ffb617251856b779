/*
 * Reads the next JSON number from a JsonReader, returns it as a Number, and lets IOException
 * propagate.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

public interface ToNumberStrategy {

    Number readNumber(JsonReader in) throws IOException;
}
