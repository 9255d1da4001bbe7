package app.setting;

import coroutine.Continuation;
import io.Request;
import io.Response;

public interface ConfigOption {

    /**
     * Returned as Object, so each option picks its own value type.
     */
    Object getDefaultValue();

    Object create(Response context, Continuation level4);

    Object process(Object value, Request context, Continuation level4);
}
