/*
 * A buffered source interface that mirrors Okio's BufferedSource. It reads bytes, shorts, ints and
 * longs (with little-endian variants for some), decimal and hex numbers, strings, byte strings and
 * arrays. Methods that declare EOFException report input that ends before the requested bytes or
 * value are complete. Streams.buffer(Source) hands one out, and it also serves as a
 * ReadableByteChannel.
 */
package streams;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface Response2 extends Source, ReadableByteChannel {

    Buffer buffer();

    boolean request(long byteCount);

    void require(long byteCount) throws EOFException;

    boolean exhausted();

    byte readByte() throws EOFException;

    short readShort() throws EOFException;

    short readShortLe() throws EOFException;

    int readInt() throws EOFException;

    int readIntLe() throws EOFException;

    long readLongLe() throws EOFException;

    long readDecimalLong() throws EOFException;

    long readHexadecimalUnsignedLong() throws EOFException;

    void skip(long byteCount);

    ByteString readByteString();

    ByteString readByteString(long byteCount) throws EOFException;

    int select(Options options);

    byte[] readByteArray();

    byte[] readByteArray(long byteCount) throws EOFException;

    long readAll(Sink sink);

    String readUtf8();

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8LineStrict(long limit);

    String readString(Charset charset);

    boolean rangeEquals(long offset, ByteString bytes);

    InputStream inputStream();

}
