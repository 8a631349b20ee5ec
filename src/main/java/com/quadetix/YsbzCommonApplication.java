/*
 * Boots the Spring application after logging a start message, and registers the MyBatis mapper
 * interfaces under com.quadetix.mapper as injectable beans, such as the log mappers the aspects
 * use.
 */
package com.quadetix;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan("com.quadetix.mapper")
public class YsbzCommonApplication {
    private static final Logger log = LoggerFactory.getLogger(YsbzCommonApplication.class);

    public static void main(String[] args) {
        log.info("开始启动......");
        SpringApplication.run(YsbzCommonApplication.class, args);
    }
}
