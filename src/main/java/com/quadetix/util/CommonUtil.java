/*
 * Static request helpers: reading the logged-in user from Redis by the Authorization token,
 * resolving the client IP, testing emptiness and reading a cookie. None keeps state; each works
 * only on the request and Redis template passed in.
 */
package com.quadetix.util;

import com.quadetix.dto.SsoLoginResponse;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 公共工具类
 */
public class CommonUtil {

    /**
     * 根据请求头Authorization中的token，从Redis获取登录用户信息；无token或未登录返回null
     */
    public static SsoLoginResponse getLoginAccountInfo(RedisTemplate redisTemplate, HttpServletRequest request) {
        String accessToken = request.getHeader("Authorization");
        if (StringUtils.isBlank(accessToken)) {
            return null;
        }
        // "Bearer abc" becomes the key "abc"; a header without the prefix, such as "abc", is used
        // unchanged as the key. A missing key gives null.
        return (SsoLoginResponse) redisTemplate.opsForValue().get(accessToken.replace("Bearer ", ""));
    }

    /**
     * 记录日志时获取登录用户信息
     */
    public static SsoLoginResponse getLoginAccountInfoForLog(RedisTemplate redisTemplate, HttpServletRequest request) {
        return getLoginAccountInfo(redisTemplate, request);
    }

    /**
     * 获取客户端ip，经过代理时取X-Forwarded-For中的第一个地址
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(ip)) {
            return ip.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /**
     * null、空字符串视为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            // A single space has length 1 and so is not empty; non-text objects such as an empty
            // list also return false.
            return ((CharSequence) obj).length() == 0;
        }
        return false;
    }

    /**
     * 获取cookie的值，不存在返回null
     */
    public static String getCookie(String name, HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            if (name.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }
}
