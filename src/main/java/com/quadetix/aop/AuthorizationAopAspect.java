/*
 * Runs before every method annotated with AuthToken. It rejects the call with an ApiException
 * unless the Authorization header holds a Bearer token that exists as a Redis key. A valid token
 * gets a sliding expiry: its TTL and the TTL of the cached account record are both reset to the
 * configured lifetime. A sso.tokenExpiresIn entry in Redis overrides that configured lifetime.
 * Order 1 gives it precedence over LogAopAspect (order 3), so authentication fails before any
 * operation log is started.
 */
package com.quadetix.aop;

import com.quadetix.commons.Constants;
import com.quadetix.config.SsoConfigProperties;
import com.quadetix.dto.SsoLoginResponse;
import com.quadetix.enums.Code;
import com.quadetix.exception.ApiException;
import com.quadetix.util.I18nMessageUtil;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Order(1)
@Component
public class AuthorizationAopAspect {

    private static final Logger log = LoggerFactory.getLogger(AuthorizationAopAspect.class);
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private SsoConfigProperties ssoConfig;

    @Before("@annotation(com.quadetix.annotion.AuthToken)")
    public void doBefore(JoinPoint joinPoint) {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        String accessToken = request.getHeader("Authorization");
        if (StringUtils.isBlank(accessToken)) {
            log.info("接口鉴权失败：Authorization参数为空");
            throw new ApiException(Code.NOT_LOGIN.getCode(), I18nMessageUtil.getMessage(Code.NOT_LOGIN.getDesc()));
        }

        //校验用户的accessToken是否过期
        if (accessToken.indexOf("Bearer ") == -1) {
            log.info("接口鉴权失败：Authorization参数格式错误");
            throw new ApiException(Code.TOKEN_INVALID.getCode(), I18nMessageUtil.getMessage(Code.TOKEN_INVALID.getDesc()));
        }
        // Every occurrence of "Bearer " is stripped to form the key, so "Bearer abc" looks up
        // "abc"; the value stored under it is later read as an SsoLoginResponse.
        if (redisTemplate.hasKey(accessToken.replace("Bearer ", ""))) {
            accessToken = accessToken.replace("Bearer ", "");

            log.info("接口鉴权成功：accessToken有效，将重置token有效期");
            //刷新用户登录凭证有效期
            long tokenExpiresIn = ssoConfig.getTokenExpiresIn();
            if (redisTemplate.hasKey("sso.tokenExpiresIn")) {
                // The Redis value must parse as a long number of seconds, e.g. "7200" gives a
                // two-hour TTL; a non-numeric value throws NumberFormatException.
                tokenExpiresIn = Long.parseLong(redisTemplate.opsForValue().get("sso.tokenExpiresIn").toString());
            }
            redisTemplate.expire(accessToken, tokenExpiresIn, TimeUnit.SECONDS);
            //刷新用户登录信息有效期
            SsoLoginResponse userInfo = (SsoLoginResponse) redisTemplate.opsForValue().get(accessToken);
            // The account record key is the prefix followed by this user id, so it expires
            // together with the token.
            String accountId = userInfo.getUserId();
            String redisKey = Constants.REDIS_PREFIX_ACCOUNTINFO + accountId;
            redisTemplate.expire(redisKey, tokenExpiresIn, TimeUnit.SECONDS);
        } else {
            log.info("接口鉴权失败：accessToken过期或不存在");
            throw new ApiException(Code.TOKEN_EXPIRE.getCode(), I18nMessageUtil.getMessage(Code.TOKEN_EXPIRE.getDesc()));
        }

    }

}
