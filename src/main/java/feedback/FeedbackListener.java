package feedback;

/**
 * Result of a feedback request. What the object is depends on the request: a CaptureRecord (or
 * null on failure) for a submit, a Session for an appended message, the list of conversations or
 * the message count for the pollers.
 */
public interface FeedbackListener {
    void onResult(Object result);
}
