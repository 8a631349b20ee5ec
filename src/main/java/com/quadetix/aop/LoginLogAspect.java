/*
 * Records one login-log row for each call to a method annotated with LoginLogAnnotion. doBefore
 * builds a LoginLog from the current servlet request (path, title, user agent, browser, device,
 * IP) and parks it, with the start time, in per-thread slots. doAfterReturning or doAfterThrowing
 * then completes that pending record with response time, account, name and outcome, inserts it
 * through LoginLogMapper and removes it from its slot. Account details come from Redis for logout
 * requests, from the returned token for other successful calls, and from the userName cookie on
 * failures.
 */
package com.quadetix.aop;

import com.alibaba.fastjson.JSONObject;
import com.quadetix.annotion.LoginLogAnnotion;
import com.quadetix.commons.Constants;
import com.quadetix.commons.UniformResultTemplate;
import com.quadetix.dto.AccessTokenResponse;
import com.quadetix.dto.SsoLoginResponse;
import com.quadetix.enums.Code;
import com.quadetix.mapper.LoginLogMapper;
import com.quadetix.model.LoginLog;
import com.quadetix.util.CommonUtil;
import com.quadetix.util.RequestHolder;
import com.quadetix.util.ThrowableUtil;
import com.quadetix.util.UserAgentUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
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

/**
 * Order 2 places this aspect's advice relative to other ordered aspects; lower order values take
 * precedence.
 */
@Aspect
@Order(2)
@Component
public class LoginLogAspect {
    private static final Logger log = LoggerFactory.getLogger(LoginLogAspect.class);

    /**
     * Used only to look up the account of a logout request before the logout runs.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private LoginLogMapper loginLogMapper;

    // 请求开始时间
    ThreadLocal<Long> startTime = new ThreadLocal<>();

    /**
     * Holds the record built in doBefore until an after-advice on the same thread completes it, so
     * concurrent requests never share a record.
     */
    ThreadLocal<LoginLog> loginLogThreadLocal = new ThreadLocal<>();

    /**
     * Requires a current servlet request; outside one, getRequestAttributes returns null and the
     * getRequest call throws a NullPointerException.
     */
    @Before("@annotation(com.quadetix.annotion.LoginLogAnnotion)")
    public void doBefore(JoinPoint joinPoint) throws Throwable {
        log.info("保存登录日志......");
        LoginLog loginLog = new LoginLog();
        // 获取当前的HttpServletRequest对象
        startTime.set(System.currentTimeMillis());
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        log.info("系统登录日志请求地址: {}", request.getRequestURI());
        //获取客户端浏览器及设备等信息
        UserAgentUtil.UserAgentInfo agentInfo = UserAgentUtil.getUserAgentInfo(request);

        //获取登录用户信息
        if (request.getServletPath().indexOf("/api/sso/logout") >= 0) {
            SsoLoginResponse ssoLoginResponse = CommonUtil.getLoginAccountInfoForLog(redisTemplate, request); // 退出登录接口特殊处理
            loginLog.setLoginAccount(ssoLoginResponse == null ? "" : ssoLoginResponse.getUserNo());
            loginLog.setLoginName(ssoLoginResponse == null ? "" : ssoLoginResponse.getUserName());
        }

        // A blank annotation title leaves the title unset.
        if (StringUtils.isNotBlank(this.getRequestMethodCn(joinPoint))) {
            loginLog.setTitle(this.getRequestMethodCn(joinPoint));
        }
        loginLog.setLogType(Constants.LOGIN_TYPE);
        loginLog.setRequestUrl(request.getServletPath());
        loginLog.setUserAgent(agentInfo.getUseragent());
        loginLog.setBrowser(agentInfo.getBrowserName());
        loginLog.setDevice(agentInfo.getDeviceName());
        loginLog.setIp(agentInfo.getClientIp());
        loginLog.setCreateDate(new Date());
        loginLogThreadLocal.set(loginLog);
    }

    /**
     * Assumes annotated methods return UniformResultTemplate: the cast sits outside the try, so
     * another return type propagates a ClassCastException.
     */
    @AfterReturning(returning = "ret", pointcut = "@annotation(com.quadetix.annotion.LoginLogAnnotion)")
    public void doAfterReturning(JoinPoint joinPoint, Object ret) {
        // No pending record means doBefore did not run on this thread, so nothing is logged.
        if (loginLogThreadLocal.get() != null) {
            LoginLog loginLog = loginLogThreadLocal.get();
            ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = servletRequestAttributes.getRequest();
            UniformResultTemplate<AccessTokenResponse> template = (UniformResultTemplate<AccessTokenResponse>) ret;
            // 处理完请求，返回内容
            try {
                log.info("loginLog返回数据：" + JSONObject.toJSONString(loginLog));
                log.info("返回数据：" + JSONObject.toJSONString(ret));
                // Response time is now minus the stored start, cast to int; for example, a start
                // of 1000 and an end of 1250 give 250 ms.
                if (template.getCode().equals(Code.SUCCESS.getCode())) { // 返回成功
                    loginLog.setIsException(0);
                    // A logout returns no token, so account and name keep the values set in
                    // doBefore.
                    if (loginLog.getRequestUrl().indexOf("/api/sso/logout") >= 0) { // 退出登录接口特殊处理
                        loginLog.setResponseTime((int) (System.currentTimeMillis() - startTime.get()));
                    } else {
                        // A successful login reports the account through the token result's userNo
                        // and userName.
                        AccessTokenResponse accessTokenResponse = template.getResult();
                        loginLog.setResponseTime((int) (System.currentTimeMillis() - startTime.get()));
                        loginLog.setLoginAccount(accessTokenResponse.getUserNo());
                        loginLog.setLoginName(accessTokenResponse.getUserName());
                    }
                } else { // 返回异常或者失败
                    // 获取登录用户cookie中userName
                    // On a failed result, both account and name come from the userName cookie.
                    String userName = CommonUtil.getCookie("userName", request);
                    loginLog.setResponseTime((int) (System.currentTimeMillis() - startTime.get()));
                    loginLog.setExceptionMsg(template.getMessage());
                    loginLog.setLoginAccount(userName);
                    loginLog.setLoginName(userName);
                    loginLog.setIsException(1);
                }
                log.info("loginLog数据: {}", JSONObject.toJSON(loginLog));
                // Any exception while completing or inserting the record is only logged, so a
                // logging failure does not change the caller's result.
                loginLogMapper.insert(loginLog);
            } catch (Exception e) {
                log.error("保存登录日志失败", e);
            }
            // Runs after the try, so the slot is cleared even when the insert fails.
            loginLogThreadLocal.remove();
        }
    }

    /**
     * Runs when the annotated method throws; the exception still reaches the caller after this
     * advice.
     */
    @AfterThrowing(throwing = "ex", pointcut = "@annotation(com.quadetix.annotion.LoginLogAnnotion)")
    public void doAfterThrowing(JoinPoint joinPoint, Throwable ex) {
        if (loginLogThreadLocal.get() != null) {
            LoginLog loginLog = loginLogThreadLocal.get();
            HttpServletRequest request = RequestHolder.getHttpServletRequest();
            // 获取登录用户cookie中userName
            String userName = CommonUtil.getCookie("userName", request);
            // The start time from doBefore is the default; a loginTime cookie that parses as a
            // long replaces it. For example, with a start of 5000, no usable cookie and a current
            // time of 5300, the response time is 300.
            long loginTime = startTime.get();
            try {
                loginTime = Long.parseLong(CommonUtil.getCookie("loginTime", request));
            }catch (NumberFormatException e){
                log.error("从cookie取值转换类型时出现异常：" + e.getMessage());
            }
            loginLog.setResponseTime((int) (System.currentTimeMillis() - loginTime));
            loginLog.setLoginAccount(userName);
            loginLog.setLoginName(userName);
            // The full stack trace is stored as the exception message.
            loginLog.setExceptionMsg(ThrowableUtil.getStackTrace(ex));
            loginLog.setIsException(1);
            log.info("loginLog数据: {}", JSONObject.toJSON(loginLog));
            // This insert has no surrounding try, so a mapper failure propagates out of this
            // advice.
            loginLogMapper.insert(loginLog);
            loginLogThreadLocal.remove();
        }
    }

    /**
     * 获取请求方法注解中的title
     *
     * @param joinPoint
     */
    public String getRequestMethodCn(JoinPoint joinPoint) {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        LoginLogAnnotion loginLogAnnotion = method.getAnnotation(LoginLogAnnotion.class);
        return loginLogAnnotion.title();
    }

    /**
     * Serializes the call arguments as a JSON array, skipping request and response objects and
     * replacing each uploaded file with a map of its fileName and size.
     */
    public String bodyJson(JoinPoint joinPoint) {
        List<Object> bodyList = new ArrayList<>();
        for (Object obj : joinPoint.getArgs()) {
            if (obj instanceof HttpServletRequest || obj instanceof HttpServletResponse) {
                continue;
            }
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
        return JSONObject.toJSONString(bodyList);
    }

}
