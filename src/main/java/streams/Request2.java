/*
 * A buffered sink interface that mirrors Okio's BufferedSink. Write methods return Request2 so
 * calls can be chained, and the object is also a WritableByteChannel. Streams.buffer(Sink) hands
 * one out.
 */
package streams;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface Request2 extends Sink, WritableByteChannel {

    Buffer getBuffer();

    Buffer buffer();

    Request2 write(ByteString byteString);

    Request2 writeUtf8(String string);

    Request2 write(byte[] source);

    Request2 write(byte[] source, int offset, int byteCount);

    long writeAll(Source source);

    Request2 writeByte(int b);

    Request2 writeShort(int s);

    Request2 writeInt(int i);

    Request2 writeDecimalLong(long v);

    Request2 writeHexadecimalLong(long v);

    Request2 emitCompleteSegments();

    Request2 emit();

    OutputStream outputStream();

    @Override
    void flush();

}
