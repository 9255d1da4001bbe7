package app.permission;

/**
 * A pending step that a tips screen runs once the user agrees.
 */
public interface Executable {
    void execute();
}
