/*
 * Both methods accept a message and discard it, writing nothing.
 */
package app.log;

/**
 * 日志工具类
 **/
public abstract class Log2 {
    
    public static void logInfo(String msg) {
    }
    
    public static void logError(String msg) {
    }
}
