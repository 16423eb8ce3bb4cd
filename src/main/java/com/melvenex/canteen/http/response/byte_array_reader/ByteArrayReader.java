/*
 * Generic contract for turning a raw byte array into a value of type T.
 */
package com.melvenex.canteen.http.response.byte_array_reader;

/**
 * 读取器泛型,将字节数组读取为指定类型
 */
public interface ByteArrayReader<T> {



    T read(byte[] bytes);
}
