/*
 * Declares a default value plus two operations, one taking an input stream and one a value and an
 * output stream, both with a Kotlin Continuation.
 */
package app.setting;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

public interface ConfigOption {

    Object getDefaultValue();

    Object create(InputStream input, Continuation continuation);

    Object process(Object value, OutputStream output, Continuation continuation);
}
