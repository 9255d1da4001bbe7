/*
 * Destination of bytes: write takes byteCount bytes from a Buffer; flush and close declare no
 * checked exception.
 */
package streams;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {

    void write(Buffer source, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
