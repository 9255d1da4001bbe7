/*
 * Acts as the process-wide default ResponseCache, backed by a disk cache, but only for URIs that
 * begin with one of a set of prefixes. For any other URI, get and put return null, so that request
 * is neither answered from the cache nor stored in it. install either reuses the installed
 * instance or closes it and installs a new one, and close uninstalls this instance before closing
 * its delegate.
 */
package cache2;

import java.io.Closeable;
import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import httpcache.DiskCache;
import httpcache.DiskResponseCache;

public final class UrlResponseCache extends ResponseCache implements Closeable {
    public DiskResponseCache delegate;

    /**
     * This is a raw Set, but matchesPrefix casts it to Set<String>, so every element must be a
     * String.
     */
    public final Set urlPrefixes;

    public UrlResponseCache(DiskResponseCache delegate, Set urlPrefixes) {
        this.delegate = delegate;
        this.urlPrefixes = urlPrefixes;
    }

    public static UrlResponseCache installed() {
        ResponseCache installed = ResponseCache.getDefault();

        if (installed instanceof UrlResponseCache) {
            return (UrlResponseCache) installed;
        } else {
            return null;
        }
    }

    /**
     * The method is synchronized on the class, so two concurrent calls cannot both read the old
     * default and then each install their own.
     */
    public static synchronized UrlResponseCache install(
            File cacheDir, long maxSize, Set prefixes) {
        ResponseCache installed = ResponseCache.getDefault();
        UrlResponseCache urlResponseCache;

        if (installed instanceof UrlResponseCache) {
            urlResponseCache = (UrlResponseCache) installed;

            // Reuse the installed cache if it matches the directory and size.
            if (urlResponseCache.delegate.matches(cacheDir, maxSize)) {
                // The reused instance keeps the prefixes it was created with, even when the
                // prefixes passed in differ.
                return urlResponseCache;
            }

            // The installed cache doesn't match. Close it.
            urlResponseCache.delegate.close();
        }

        DiskResponseCache delegate = DiskResponseCache.open(cacheDir, maxSize);
        urlResponseCache = new UrlResponseCache(delegate, prefixes);
        ResponseCache.setDefault(urlResponseCache);

        return urlResponseCache;
    }

    @Override
    public void close() {
        // The default is cleared only while this instance is still installed, so closing a cache
        // that has been replaced leaves the newer one in place.
        if (ResponseCache.getDefault() == this) {
            ResponseCache.setDefault(null);
        }

        delegate.close();
    }

    public DiskCache getCache() {
        return this.delegate.getCache();
    }

    @Override
    public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders) {

        if (this.matchesPrefix(uri)) {
            return this.delegate.get(uri, requestMethod, requestHeaders);
        }

        return null;
    }

    public final boolean matchesPrefix(URI uri) {
        // A null URI never matches any prefix.
        if (uri != null) {
            String uriString = uri.toString();

            // The test is a plain case-sensitive prefix test on the whole URI string, so the
            // scheme and host must match exactly.
            for (String prefix : (Set<String>) this.urlPrefixes) {
                if (uriString.startsWith(prefix)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public CacheRequest put(URI uri, URLConnection urlConnection) {
        return this.matchesPrefix(uri) ? this.delegate.put(uri, urlConnection) : null;
    }
}
