/*
 * Records calls to LogAnnotion-annotated methods in two tables: successful calls become Log rows
 * of type 1 and failed calls become ExceptionLog rows of type 0. doBefore builds the Log from the
 * request and the Redis login info, but only when a user is found. It parks the Log and a start
 * time in ThreadLocals. doAfterReturning adds the serialized result and elapsed milliseconds, then
 * inserts the row. doAfterThrowing builds a fresh record instead and falls back to a default user.
 * Both paths capture POST/PUT arguments and headers, with credential headers masked.
 */
package com.quadetix.aop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadetix.annotion.LogAnnotion;
import com.quadetix.dto.SsoLoginResponse;
import com.quadetix.mapper.ExceptionLogMapper;
import com.quadetix.mapper.LogMapper;
import com.quadetix.model.ExceptionLog;
import com.quadetix.model.Log;
import com.quadetix.util.CommonUtil;
import com.quadetix.util.RequestHolder;
import com.quadetix.util.ThrowableUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

@Aspect
@Order(3)
@Component
public class LogAopAspect {
    private static final Logger log = LoggerFactory.getLogger(LogAopAspect.class);
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private LogMapper logMapper;
    @Autowired
    private ExceptionLogMapper exceptionLogMapper;
    /**
     * Per-thread state carries data from doBefore to the after-advice of the same call;
     * logThreadLocal is cleared after returning and after throwing, startTime after throwing.
     */
    ThreadLocal<Long> startTime = new ThreadLocal<>();
    ThreadLocal<Log> logThreadLocal = new ThreadLocal<>();

    /**
     * startTime is set on every call, but the Log is stored only for a logged-in user; without
     * one, doAfterReturning finds nothing and writes no row.
     */
    @Before("@annotation(com.quadetix.annotion.LogAnnotion)")
    public void doBefore(JoinPoint joinPoint) throws Throwable {
        log.info("保存操作日志......");
        /*=========== 初始化日志信息 ===========*/
        Log sysLog = new Log();
        startTime.set(System.currentTimeMillis());
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();

        /*=========== 保存Request参数 ===========*/
        //从 Redis 获取用户信息
        SsoLoginResponse ssoLoginResponse = CommonUtil.getLoginAccountInfoForLog(redisTemplate, request);
        if (null != ssoLoginResponse) {
            // The user id must be a numeric string; otherwise NumberFormatException leaves this
            // advice before the target method runs.
            Integer userId = Integer.parseInt(ssoLoginResponse.getUserId());
            String userName = ssoLoginResponse.getUserName();
            try {
                // Only POST and PUT bodies are captured; for other methods requestBody stays
                // unset.
                if ("post".equalsIgnoreCase(request.getMethod()) || "put".equalsIgnoreCase(request.getMethod())) {
                    String bodyJsonStr = bodyJson(joinPoint);
                    // bodyJson yields a JSON array of the filtered arguments, and only the first
                    // one is logged, e.g. args (request, dto) log just dto, while a plain first
                    // value such as an id string goes through String.valueOf.
                    JSONArray bodyArray = JSONArray.parseArray(bodyJsonStr);

                    if (!bodyArray.isEmpty()) {
                        if (bodyArray.get(0) instanceof JSONObject) {
                            JSONObject bodyJsonObj = bodyArray.getJSONObject(0);
                            //日志请求入参
                            sysLog.setRequestBody(JSONObject.toJSONString(bodyJsonObj));
                        } else {
                            //日志请求入参
                            sysLog.setRequestBody(String.valueOf(bodyArray.get(0)));
                        }
                    }
                }
            } catch (Exception e) {
                // A serialization failure does not stop logging; the exception message is stored
                // as the body instead.
                log.error(e.getMessage());
                sysLog.setRequestBody(e.getMessage());
            }

            //请求类型
            sysLog.setRequestType(request.getMethod());
            //请求类全路径+方法名
            sysLog.setRequestMethod(joinPoint.getSignature().getDeclaringTypeName() + "." + joinPoint.getSignature().getName());
            //描述（中文）
            sysLog.setRequestMethodCn(getRequestMethodCn(joinPoint));

            //获取请求地址
            sysLog.setRequestUrl(request.getRequestURL().toString());
            // Type 1 marks an operation log, as opposed to the 0 used for exception logs.
            sysLog.setLogType(1);
            //header信息
            Enumeration<String> headerNames = request.getHeaderNames();
            Map<String, String> headerMap = new HashMap<>();
            String name, value = "";
            // Every header is recorded, with Authorization and Cookie masked by loggedHeaderValue.
            while (headerNames.hasMoreElements()) {
                name = headerNames.nextElement();
                value = loggedHeaderValue(request, name);
                headerMap.put(name, value);
            }
            sysLog.setRequestHeader(JSONObject.toJSONString(headerMap));

            //获取请求ip
            sysLog.setIp(CommonUtil.getIpAddr(request));
            //创建者ID
            sysLog.setCreateId(userId);
            //创建者NAME
            sysLog.setCreateName(userName);
            //创建时间
            sysLog.setCreateDate(new Date());
            // The stored Log is what doAfterReturning later completes and inserts on this same
            // thread.
            logThreadLocal.set(sysLog);
        }

    }

    /**
     * Login info is looked up again, so if it disappears during the call the prepared Log is
     * dropped without an insert, though the ThreadLocal is still cleared.
     */
    @AfterReturning(returning = "ret", pointcut = "@annotation(com.quadetix.annotion.LogAnnotion)")
    public void doAfterReturning(JoinPoint joinPoint, Object ret) {

        if (logThreadLocal.get() != null) {
            /*=========== 从ThreadLocal中获取前置通知构建的log对象 ===========*/
            Log sysLog = logThreadLocal.get();

            ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = servletRequestAttributes.getRequest();
            //从 Redis 获取用户信息
            SsoLoginResponse ssoLoginResponse = CommonUtil.getLoginAccountInfoForLog(redisTemplate, request);
            if (null != ssoLoginResponse) {

                try {
                    //正则表达式
                    String regex = "^(get|select|query).*$";
                    String methodName = joinPoint.getSignature().getName();
                    //非查询方法，打印返回参数
                    if (!methodName.matches(regex)) {
                        log.info("==RESPONSE : " + ret);
                        //日志返回结果
                        sysLog.setResponseBody(JSONObject.toJSONString(ret));
                    } else {
                        sysLog.setResponseBody(JSONObject.toJSONString(ret));
                    }
                    //请求耗时
                    Long requestTime = System.currentTimeMillis() - startTime.get();
                    sysLog.setRequestTime(requestTime.intValue());
                } catch (Exception e) {
                    log.error(e.getMessage());
                } finally {
                    // The insert sits in finally, so it happens even when serializing the result
                    // fails, leaving responseBody or requestTime unset.
                    logMapper.insertSelective(sysLog);
                }
            }
            logThreadLocal.remove();
        }

    }

    /**
     * Builds its own record instead of reusing the ThreadLocal Log, so exceptions are logged even
     * when no user is logged in.
     */
    @AfterThrowing(throwing = "ex", pointcut = "@annotation(com.quadetix.annotion.LogAnnotion)")
    public void doAfterThrowing(JoinPoint joinPoint, Throwable ex) {
        /*=========== 初始化异常日志信息 ===========*/
        ExceptionLog sysExceptionLog = new ExceptionLog(0, System.currentTimeMillis() - startTime.get());
        startTime.remove();
        logThreadLocal.remove();
        // 获取异常的行号
        StackTraceElement stackTraceElement = ex.getStackTrace()[0];
        sysExceptionLog.setExceptionLine(stackTraceElement.getLineNumber());
        // 异常信息
        sysExceptionLog.setExceptionDetail(ThrowableUtil.getStackTrace(ex));
        // 设置请求信息
        HttpServletRequest request = RequestHolder.getHttpServletRequest();
        //  从 Redis 获取用户信息
        SsoLoginResponse ssoLoginResponse = CommonUtil.getLoginAccountInfoForLog(redisTemplate, request);
        // Without login info the record is attributed to the fixed id 10008 and the name 管理员.
        Integer userId = null == ssoLoginResponse ? 10008 : Integer.parseInt(ssoLoginResponse.getUserId());
        String userName = null == ssoLoginResponse ? "管理员" : ssoLoginResponse.getUserName();
        if ("post".equalsIgnoreCase(request.getMethod()) || "put".equalsIgnoreCase(request.getMethod())) {
            String bodyJsonStr = bodyJson(joinPoint);
            JSONArray bodyArray = JSONArray.parseArray(bodyJsonStr);

            if (!bodyArray.isEmpty()) {
                if (bodyArray.get(0) instanceof JSONObject) {
                    JSONObject bodyJsonObj = bodyArray.getJSONObject(0);
                    //日志请求入参
                    sysExceptionLog.setRequestBody(JSONObject.toJSONString(bodyJsonObj));
                } else {
                    //日志请求入参
                    sysExceptionLog.setRequestBody(String.valueOf(bodyArray.get(0)));
                }
            }
        }

        //请求类型
        sysExceptionLog.setRequestType(request.getMethod());
        //请求方法名
        sysExceptionLog.setRequestMethod(joinPoint.getSignature().getName());
        //描述（中文）
        sysExceptionLog.setRequestMethodCn(getRequestMethodCn(joinPoint));
        //请求类
        sysExceptionLog.setRequestClass(joinPoint.getSignature().getDeclaringTypeName());
        //获取请求地址
        sysExceptionLog.setRequestUrl(request.getRequestURL().toString());
        sysExceptionLog.setLogType(0);
        //header信息
        Enumeration<String> headerNames = request.getHeaderNames();
        Map<String, String> headerMap = new HashMap<>();
        String name, value = "";
        // Headers are captured the same way as in doBefore, with credentials masked by
        // loggedHeaderValue.
        while (headerNames.hasMoreElements()) {
            name = headerNames.nextElement();
            value = loggedHeaderValue(request, name);
            headerMap.put(name, value);
        }
        sysExceptionLog.setRequestHeader(JSONObject.toJSONString(headerMap));
        //获取请求ip
        sysExceptionLog.setIp(CommonUtil.getIpAddr(request));
        //创建者ID
        sysExceptionLog.setCreateId(userId);
        //创建者NAME
        sysExceptionLog.setCreateName(userName);
        //创建时间
        sysExceptionLog.setCreateDate(new Date());
        exceptionLogMapper.insert(sysExceptionLog);
    }

    /**
     * 过滤请求中的HttpServletRequest和HttpServletResponse字段
     */
    public String bodyJson(JoinPoint joinPoint) {
        // Servlet request and response arguments are dropped and uploads are reduced to their name
        // and size, e.g. (MultipartFile f, String note) becomes a map of fileName and size
        // followed by the note text.
        List<Object> bodyList = new ArrayList<Object>();
        for (Object obj : joinPoint.getArgs()) {
            if (!(obj instanceof HttpServletRequest) && !(obj instanceof HttpServletResponse)) {
                if (obj instanceof MultipartFile) {
                    MultipartFile file = (MultipartFile) obj;
                    Map<String, Object> map = new HashMap<>();
                    map.put("fileName", file.getOriginalFilename());
                    map.put("size", file.getSize());
                    bodyList.add(map);
                } else {
                    bodyList.add(obj);
                }
            }
        }

        // fastjson writes the kept arguments as a JSON array, which callers parse back with
        // JSONArray.parseArray.
        return JSONObject.toJSONString(bodyList);
    }

    /**
     * 获取接口中文描述
     */
    public String getRequestMethodCn(JoinPoint joinPoint) {
        // The pointcut only matches LogAnnotion methods, so the annotation is expected on the
        // method taken from this signature.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        LogAnnotion logAnnotion = method.getAnnotation(LogAnnotion.class);
        return logAnnotion.operateType();
    }

    /**
     * 获取写入日志的header值，Authorization、Cookie凭证不落库
     */
    private String loggedHeaderValue(HttpServletRequest request, String name) {
        // Names are compared case-insensitively, so authorization or COOKIE are masked too; other
        // headers are stored with only their first value.
        if ("Authorization".equalsIgnoreCase(name) || "Cookie".equalsIgnoreCase(name)) {
            return "******";
        }
        return request.getHeader(name);
    }
}
