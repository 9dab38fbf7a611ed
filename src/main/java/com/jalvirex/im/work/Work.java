package com.jalvirex.im.work;

import com.jalvirex.im.Request;

/**
 * Contract for message handlers. process receives the request to act on.
 */
public interface Work {
    /**
     * 处理请求
     * @param request : 待处理的请求
     */
    public void process(Request request);
}
