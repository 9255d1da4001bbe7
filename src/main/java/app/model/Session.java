package app.model;

/**
 * One message of a feedback conversation. name holds the text or the picture path or URL,
 * width the side (1 own message, 2 reply), height the kind (16 text, 32 picture) and orientation
 * the sending state (1 sending, 2 failed, 3 sent).
 */
public class Session {
    private final String name;
    private long timestamp;
    private final int width;
    private final int height;
    private int orientation;

    public Session(String name, long timestamp, int width, int height) {
        this.name = name;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
