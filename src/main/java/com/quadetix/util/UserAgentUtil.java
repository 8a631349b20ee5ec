/*
 * Parses the request's User-Agent header with the useragentutils library into an info holder,
 * together with the client IP from CommonUtil.getIpAddr.
 */
package com.quadetix.util;

import javax.servlet.http.HttpServletRequest;

import eu.bitwalker.useragentutils.UserAgent;
import lombok.Data;

/**
 * 解析请求头User-Agent，获取浏览器及设备信息
 */
public class UserAgentUtil {

    public static UserAgentInfo getUserAgentInfo(HttpServletRequest request) {
        String useragent = request.getHeader("User-Agent");
        UserAgent userAgent = UserAgent.parseUserAgentString(useragent);
        UserAgentInfo info = new UserAgentInfo();
        info.setUseragent(useragent);
        info.setBrowserName(userAgent.getBrowser().getName());
        // deviceName is filled with the operating system name, not a hardware model; the raw
        // header is kept as well in useragent.
        info.setDeviceName(userAgent.getOperatingSystem().getName());
        info.setClientIp(CommonUtil.getIpAddr(request));
        return info;
    }

    @Data
    public static class UserAgentInfo {
        // 原始User-Agent
        private String useragent;
        // 浏览器名称
        private String browserName;
        // 操作系统名称
        private String deviceName;
        // 客户端ip
        private String clientIp;
    }
}
