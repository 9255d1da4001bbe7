/*
 * Plain data holder for one decoration: its size, aspect ratio, center, a second center pair,
 * rotation, source object, active time range, list position and visibility, all public and
 * mutable, with a toString for logging.
 */
package app.decoration;

import range.TimeSpan;

/**
 * 界面修饰配置
 */
public class DecorationConfig {
    public float width;
    public float height;
    public float aspectRatio;                // 宽高比
    public float centerX;
    public float centerY;
    
    public float oCenterX;
    public float oCenterY;
    
    public Object source;
    public float rotation;
    public TimeSpan timeRange;                    // 在该时间范围内有效
    /**
     * DecorationList's constructor overwrites this with the config's position in the list it was
     * given.
     */
    public int index;                        // 在原列表中的序号
    
    public boolean visible;
    
    @Override
    public String toString() {
        return "DecorationConfig{" +
                "width:" + width +
                ", height:" + height +
                ", aspectRatio:" + aspectRatio +
                ", centerX:" + centerX +
                ", centerY:" + centerY +
                ", oCenterX:" + oCenterX +
                ", oCenterY:" + oCenterY +
                ", source:" + source +
                ", rotation:" + rotation +
                ", rangeUs:" + (timeRange == null ? "null" : timeRange.start + "/" + timeRange.end) +
                '}';
    }
}
