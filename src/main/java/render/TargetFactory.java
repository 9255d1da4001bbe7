package render;

import android.graphics.Bitmap;

import app.decoration.DecorationConfig;

/**
 * Makes the GL target of a decoration; only bitmap sources can be drawn.
 */
public abstract class TargetFactory {
    public static DecorationTarget create(DecorationConfig config) {
        if (config == null || !(config.source instanceof Bitmap)) {
            return null;
        }
        return new DecorationTarget(config);
    }
}
