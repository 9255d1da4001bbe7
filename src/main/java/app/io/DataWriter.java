/*
 * Declares a sink that accepts characters, strings, keys and long values; implementations choose
 * the output.
 */
package app.io;

public interface DataWriter {
    void writeChar(char value);                        // 写入字符
    
    void writeString(String value);                    // 写入字符串
    
    void writeKey(String value);
    
    void writeLong(long value);                            // 写入长整型
}
