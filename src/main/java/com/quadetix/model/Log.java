/*
 * Mutable row for sys_log; DataSourceTest builds one with only the creator name and inserts it
 * with LogMapper.insert, leaving every other field null.
 */
package com.quadetix.model;

import java.util.Date;

import lombok.Data;

/**
 * 操作日志 sys_log
 */
@Data
public class Log {
    private Integer id;
    // 请求类型
    private String requestType;
    // 请求类全路径+方法名
    private String requestMethod;
    // 请求方法中文描述
    private String requestMethodCn;
    private String requestUrl;
    private String requestHeader;
    private String requestBody;
    private String responseBody;
    // 日志类型 1 操作日志
    private Integer logType;
    private String ip;
    // 请求耗时（毫秒）
    private Integer requestTime;
    private Integer createId;
    private String createName;
    private Date createDate;
}
