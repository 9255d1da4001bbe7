package resource;

/**
 * A GL resource held by GlRenderer's pool under a key.
 */
public interface PooledResource {
    /** Frees the GL objects; the pool calls it before dropping the resource. */
    void release();
}
