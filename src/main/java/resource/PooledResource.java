package resource;

/**
 * A GL resource held by GlRenderer's pool under a key.
 */
public interface PooledResource {
}
