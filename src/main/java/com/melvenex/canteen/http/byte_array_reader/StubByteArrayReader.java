/*
 * Passes the byte array through and returns the same array instance.
 */
package com.melvenex.canteen.http.byte_array_reader;

public class StubByteArrayReader implements ByteArrayReader<byte[]> {
    @Override
    public byte[] read(byte[] data) {
        return data;
    }
}
