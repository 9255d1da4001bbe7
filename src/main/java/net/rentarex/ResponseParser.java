package net.rentarex;

import java.util.Map;

/**
 * 解析数据的接口,根据情况是否需要解析
 */
public interface ResponseParser {

    /**
     * 解析数据返回
     * @param t                     参数类型
     * @param respHeaders           http响应头
     */
    Object parse(Object t, Map<String,String> respHeaders);
}
