/*
 * Hands out one lazily created shared instance whose three accessors return null, alongside two
 * empty nested interfaces used as their return types.
 */
package app.resources;

import app.music.source.ItemSource;

public class ComponentProvider {

    public static ComponentProvider sInstance;

    /**
     * The null check is repeated inside the class lock so that two threads racing past the outer
     * check still create only one instance.
     */
    public static ComponentProvider getInstance() {
        if (sInstance == null) {
            synchronized (ComponentProvider.class) {
                if (sInstance == null) {
                    sInstance = new ComponentProvider();
                }
            }
        }
        return sInstance;
    }

    public ItemProvider getItemProvider() {
        return null;
    }

    public TagProvider getTagProvider() {
        return null;
    }

    public ItemSource getItemSource() {
        return null;
    }

    public interface ItemProvider {
    }

    public interface TagProvider {
    }
}
