package com.quadetix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YsbzCommonApplication {
    private static final Logger log = LoggerFactory.getLogger(YsbzCommonApplication.class);

    /**
     * Only logs a startup message; nothing else is started from this method.
     */
    public static void main(String[] args) {
        log.info("开始启动......");
    }
}
