package app.model;

/**
 * A feedback category: its id, sent with the feedback, and its label.
 */
public class Record {
    public int id;
    public String label;
}
