/*
 * Builds one ExceptionLog row for the current HTTP request and inserts it through
 * ExceptionLogMapper. It reads the request from RequestHolder and the logged-in account from Redis
 * via CommonUtil, takes class, method and line from the throwable's top stack frame, and records
 * the HTTP method, URL, headers, IP and the caller's operateType. It must run on a thread bound to
 * a request, since request fields are read with no null check.
 */
package com.quadetix.util;

import com.alibaba.fastjson.JSONObject;
import com.quadetix.dto.SsoLoginResponse;
import com.quadetix.mapper.ExceptionLogMapper;
import com.quadetix.model.ExceptionLog;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class ExceptionUtil {
    /**
     * Rows whose top stack frame is in this exact class are built but not inserted.
     */
    public static final String CLASS_NAME  = "com.quadetix.aop.AuthorizationAopAspect";

    @Autowired
    private ExceptionLogMapper exceptionLogMapper;
    
    public void error(Throwable ex, String message, String operateType) {
        // Taken at entry, so requestTime measures only the time spent building this log entry, not
        // the request itself.
        long startTime = System.currentTimeMillis();

        RedisTemplate redisTemplate = (RedisTemplate)SpringUtil.getBean("redisTemplate");
        ExceptionLog sysExceptionLog  = new ExceptionLog();
        // 获取 request
        HttpServletRequest request = RequestHolder.getHttpServletRequest();
        String className = "";

        // When ex counts as empty, only the message becomes the detail and className stays empty,
        // so such a row is always inserted.
        if (CommonUtil.isEmpty(ex)) {
            sysExceptionLog.setExceptionDetail(message);
        } else {
            // 描述异常详情
            StackTraceElement stackTraceElement = ex.getStackTrace()[0];
            // 异常代码所在行数
            sysExceptionLog.setExceptionLine(stackTraceElement.getLineNumber());
            // 异常发生详情
            sysExceptionLog.setExceptionDetail(ThrowableUtil.getStackTrace(ex));
            // 异常发生方法
            sysExceptionLog.setRequestMethod(stackTraceElement.getMethodName());
            // 异常发生类
            sysExceptionLog.setRequestClass(stackTraceElement.getClassName());

            className =  stackTraceElement.getClassName();
        }

    	// 记录登录用户信息
    	SsoLoginResponse ssoLoginResponse = CommonUtil.getLoginAccountInfo(redisTemplate, request);
    	Integer userId = null;
    	String userName = null;
    	if(!CommonUtil.isEmpty(ssoLoginResponse)) {
    		// The user id arrives as a string and is parsed; a non-numeric id throws
    		// NumberFormatException before anything is inserted.
    		userId = Integer.parseInt(ssoLoginResponse.getUserId());
    		userName = ssoLoginResponse.getUserName();
        }

        // 请求类型
        sysExceptionLog.setRequestType(request.getMethod());
        // 请求方法中文描述
        sysExceptionLog.setRequestMethodCn(operateType);

        // 请求路径
        sysExceptionLog.setRequestUrl(request.getRequestURL().toString());
        // 日志类型 0 表示异常日志
        sysExceptionLog.setLogType(0);

        // 请求信息
        Enumeration<String> headerNames = request.getHeaderNames();
        Map<String,String> headerMap = new HashMap<String,String>();
        String name = "";
        String value = "";
        while(headerNames.hasMoreElements()){
            name = headerNames.nextElement();
            // Authorization、Cookie凭证不落库
            value = "Authorization".equalsIgnoreCase(name) || "Cookie".equalsIgnoreCase(name) ? "******" : request.getHeader(name);
            headerMap.put(name,value);
        }
        sysExceptionLog.setRequestHeader(JSONObject.toJSONString(headerMap));

        // ip
        sysExceptionLog.setIp(CommonUtil.getIpAddr(request));

        // 请求耗时
        sysExceptionLog.setRequestTime(System.currentTimeMillis() - startTime);

        sysExceptionLog.setCreateId(userId);
        sysExceptionLog.setCreateName(userName);
        sysExceptionLog.setCreateDate(new Date());
        // 鉴权切面抛出的异常不入库
        if (! CLASS_NAME .equals(className)) {
        	exceptionLogMapper.insert(sysExceptionLog);
        }
    }
}
