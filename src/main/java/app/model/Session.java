package app.model;

/**
 * One message of a feedback conversation. content holds the text or the picture path or URL,
 * from the side (1 own message, 2 reply), type the kind (16 text, 32 picture) and status the
 * sending state (1 sending, 2 failed, 3 sent).
 */
public class Session {
    private final String content;
    private long timestamp;
    private final int from;
    private final int type;
    private int status;

    public Session(String content, long timestamp, int from, int type) {
        this.content = content;
        this.timestamp = timestamp;
        this.from = from;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getFrom() {
        return from;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
