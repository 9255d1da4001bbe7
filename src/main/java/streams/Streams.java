/*
 * A static entry point that turns input streams, output streams, files and sockets into Source and
 * Sink objects, and wraps those in buffered Response2 and Request2 views. Each method only
 * forwards to StreamFactory or BufferFactory. The usual pattern is to open a raw Source or Sink
 * here and then pass it to buffer.
 */
package streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class Streams {

    public static final Source source(InputStream inputStream) {
        return StreamFactory.source(inputStream);
    }

    public static final Sink sink(OutputStream outputStream) {
        return StreamFactory.sink(outputStream);
    }

    public static final Source source(File file) {
        return StreamFactory.source(file);
    }

    /**
     * File sinks declare FileNotFoundException, which surfaces when the file cannot be opened for
     * writing.
     */
    public static final Sink sink(File file) throws FileNotFoundException {
        return StreamFactory.fileSink(file);
    }

    public static final Sink appendingSink(File file, boolean append) throws FileNotFoundException {
        return StreamFactory.appendingSink(file, append);
    }

    // Variant taking a mask of parameters left at their defaults
    public static Sink appendingSinkWithDefaults(File file, boolean append, int defaultsMask, Object marker)
            throws FileNotFoundException {
        return StreamFactory.appendingSinkWithDefaults(file, append, defaultsMask, marker);
    }

    public static final Sink blackhole() {
        return BufferFactory.blackhole();
    }

    /**
     * Wrapping a Sink gives the write side (Request2) and wrapping a Source gives the read side
     * (Response2).
     */
    public static final Request2 buffer(Sink sink) {
        return BufferFactory.buffer(sink);
    }

    public static final Response2 buffer(Source source) {
        return BufferFactory.buffer(source);
    }

    /**
     * Socket variants declare IOException because getting a socket's streams can fail.
     */
    public static final Source source(Socket socket) throws IOException {
        return StreamFactory.source(socket);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return StreamFactory.sink(socket);
    }

    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return StreamFactory.isAndroidGetsocknameError(assertionError);
    }

}
