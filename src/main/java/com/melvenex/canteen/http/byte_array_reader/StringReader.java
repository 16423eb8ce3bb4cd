/*
 * Decodes a byte array into UTF-8 text.
 */
package com.melvenex.canteen.http.byte_array_reader;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringReader implements ByteArrayReader<String> {
    @Override
    public String read(byte[] bytes) {
        // Both null input and an encoding failure yield null rather than an exception.
        if (bytes != null) {
            try {
                return new String(bytes, Charset.forName("UTF-8").name());
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
