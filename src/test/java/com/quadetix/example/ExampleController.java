/*
 * REST controller showing how a service applies the module's annotations: a login that stands in
 * for single sign-on and writes the token to Redis, token-protected item endpoints with operation
 * logging, and a log query read from the slave. Answers are built with the success helper or come
 * from a thrown ApiException.
 */
package com.quadetix.example;

import com.quadetix.annotion.AuthToken;
import com.quadetix.annotion.DataSourceAnnotion;
import com.quadetix.annotion.LogAnnotion;
import com.quadetix.annotion.LoginLogAnnotion;
import com.quadetix.commons.Constants;
import com.quadetix.commons.UniformResultTemplate;
import com.quadetix.config.SsoConfigProperties;
import com.quadetix.dto.AccessTokenResponse;
import com.quadetix.dto.LogRequest;
import com.quadetix.dto.LogResponse;
import com.quadetix.dto.SsoLoginResponse;
import com.quadetix.enums.Code;
import com.quadetix.exception.ApiException;
import com.quadetix.mapper.LogMapper;
import com.quadetix.util.I18nMessageUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.*;

/**
 * 示例：业务服务如何使用本模块的注解；登录接口代替单点登录服务
 */
@RestController
public class ExampleController {

    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private SsoConfigProperties ssoConfig;
    @Autowired
    private LogMapper logMapper;

    @Data
    public static class Item {
        /**
         * The message is an i18n key; the test sees it answered as 参数不能为空 in the result list.
         */
        @NotBlank(message = "api.response.code.parameter.is.empty")
        private String name;
    }

    @LoginLogAnnotion(title = "登录")
    @PostMapping("/api/sso/login")
    public UniformResultTemplate<AccessTokenResponse> login(String userId, String userNo, String userName) {
        // A blank account returns a failure answer, whereas a non-numeric user ID below throws;
        // both carry the LOGIN_FAIL code.
        if (StringUtils.isBlank(userNo)) {
            return UniformResultTemplate.failure(Code.LOGIN_FAIL.getCode());
        }
        if (!StringUtils.isNumeric(userId)) {
            throw new ApiException(Code.LOGIN_FAIL.getCode(), I18nMessageUtil.getMessage(Code.LOGIN_FAIL.getDesc()));
        }
        SsoLoginResponse user = new SsoLoginResponse();
        user.setUserId(userId);
        user.setUserNo(userNo);
        user.setUserName(userName);
        // A random UUID with its dashes removed leaves a 32-character hex token.
        String token = UUID.randomUUID().toString().replace("-", "");
        redisTemplate.opsForValue().set(token, user, ssoConfig.getTokenExpiresIn(), TimeUnit.SECONDS);
        // The user is stored a second time under the account-info prefix plus user ID, for example
        // accountInfo-41, with the same expiry as the token.
        redisTemplate.opsForValue().set(Constants.REDIS_PREFIX_ACCOUNTINFO + userId, user, ssoConfig.getTokenExpiresIn(), TimeUnit.SECONDS);
        AccessTokenResponse response = new AccessTokenResponse();
        response.setAccessToken(token);
        response.setUserNo(userNo);
        response.setUserName(userName);
        return success(response);
    }

    @AuthToken
    @LoginLogAnnotion(title = "退出登录")
    @PostMapping("/api/sso/logout")
    public UniformResultTemplate<AccessTokenResponse> logout(@RequestHeader("Authorization") String authorization) {
        // Only the token entry is deleted; the account-info entry remains until its own expiry.
        redisTemplate.delete(authorization.replace("Bearer ", ""));
        return success(null);
    }

    @AuthToken
    @LogAnnotion(operateType = "新增条目")
    @PostMapping("/example/items")
    public UniformResultTemplate<Item> addItem(@Valid @RequestBody Item item) {
        return success(item);
    }

    @AuthToken
    @LogAnnotion(operateType = "修改条目")
    @PutMapping("/example/items/{id}")
    public UniformResultTemplate<Item> updateItem(@RequestBody Item item, @PathVariable Integer id) {
        // 示例不保存条目，任何id都不存在
        throw new ApiException(Code.PARAM_NOT_EXIST.getCode(), I18nMessageUtil.getMessage(Code.PARAM_NOT_EXIST.getDesc()));
    }

    @DataSourceAnnotion("slave")
    @GetMapping("/example/logs")
    public UniformResultTemplate<List<LogResponse>> logs(LogRequest logRequest) {
        // DataSourceAnnotion on this method routes this query to the slave; LogMapper called
        // elsewhere uses the master.
        return success(logMapper.getLogList(logRequest));
    }

    private static <T> UniformResultTemplate<T> success(T result) {
        // Code and message come from the SUCCESS entry, with the message translated for the
        // current request locale.
        return new UniformResultTemplate<>(Code.SUCCESS.getCode(), I18nMessageUtil.getMessage(Code.SUCCESS.getDesc()), result);
    }
}
