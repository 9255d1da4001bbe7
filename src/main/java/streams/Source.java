/*
 * Origin of bytes: read moves up to byteCount bytes into a Buffer; only close declares
 * IOException.
 */
package streams;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
