/*
 * Mutable row for sys_exception_log with the request, the creator and where the exception
 * occurred.
 */
package com.quadetix.model;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 异常日志 sys_exception_log
 */
@Data
@NoArgsConstructor
public class ExceptionLog {
    private Integer id;
    private String requestType;
    // 异常发生类
    private String requestClass;
    private String requestMethod;
    private String requestMethodCn;
    private String requestUrl;
    private String requestHeader;
    private String requestBody;
    // 异常代码所在行数
    private Integer exceptionLine;
    // 异常堆栈
    private String exceptionDetail;
    // 日志类型 0 异常日志
    private Integer logType;
    private String ip;
    // 请求耗时（毫秒）
    private Long requestTime;
    private Integer createId;
    private String createName;
    private Date createDate;

    /**
     * Sets only the log type and elapsed milliseconds; every other field stays null until filled
     * through its setter, and the no-argument constructor leaves even these two null.
     */
    public ExceptionLog(Integer logType, Long requestTime) {
        this.logType = logType;
        this.requestTime = requestTime;
    }
}
