/*
 * Suspend-style serializer that supplies a default value, reads a value from an InputStream and
 * writes one to an OutputStream, with each read and write taking a Continuation.
 */
package datastore.core;

import androidx.datastore.core.CorruptionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface DataSerializer {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, kotlin.coroutines.Continuation continuation) throws CorruptionException;

    Object writeTo(Object value, OutputStream outputStream, kotlin.coroutines.Continuation continuation) throws IOException;
}
