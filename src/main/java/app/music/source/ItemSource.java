package app.music.source;

/**
 * The source of the music list's items, handed to the list's callbacks.
 */
public interface ItemSource {
}
