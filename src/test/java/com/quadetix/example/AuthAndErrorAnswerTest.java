/*
 * Calls the example endpoints over HTTP to check token checking and TTL renewal, the language
 * chosen by the lang header, and the error codes, messages and exception-log rows produced by the
 * exception handler. Each test logs in through the example login to get a fresh token.
 */
package com.quadetix.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.quadetix.dto.ExceptionLogRequest;
import com.quadetix.dto.ExceptionLogResponse;
import com.quadetix.exception.ApiExceptionHandler;
import com.quadetix.mapper.ExceptionLogMapper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpMethod;

class AuthAndErrorAnswerTest extends ExampleApiTest {

    private static final Map<String, String> ITEM = Collections.singletonMap("name", "a");

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;
    @Autowired
    private ExceptionLogMapper exceptionLogMapper;
    @Autowired
    private ApiExceptionHandler apiExceptionHandler;

    @Test
    void authTokenRejectsAndPassesWithTtlReset() {
        // No Authorization header gives 000002, a header without the Bearer prefix 000005, and a
        // well-formed but unknown token 000004.
        assertThat(call(HttpMethod.POST, "/example/items", ITEM)).containsEntry("code", "000002").containsEntry("message", "未登录");
        assertThat(call(HttpMethod.POST, "/example/items", ITEM, "Authorization", "abc")).containsEntry("code", "000005");
        assertThat(call(HttpMethod.POST, "/example/items", ITEM, "Authorization", "Bearer unknown")).containsEntry("code", "000004");

        String token = token("41", "auth-user");
        // Both keys are cut to 60 seconds so the next successful call can be seen to renew them
        // above 7000 seconds.
        redisTemplate.expire(token, 60, TimeUnit.SECONDS);
        redisTemplate.expire("accountInfo-41", 60, TimeUnit.SECONDS);
        assertThat(call(HttpMethod.POST, "/example/items", ITEM, "Authorization", "Bearer " + token)).containsEntry("code", "000000");
        assertThat(redisTemplate.getExpire(token)).isGreaterThan(7000);
        assertThat(redisTemplate.getExpire("accountInfo-41")).isGreaterThan(7000);

        // A value under sso.tokenExpiresIn in Redis overrides the configured expiry: after this
        // call the token's TTL must fall between 250 and 300 seconds. The key is deleted in
        // finally so other tests keep the configured expiry.
        redisTemplate.opsForValue().set("sso.tokenExpiresIn", "300");
        try {
            call(HttpMethod.POST, "/example/items", ITEM, "Authorization", "Bearer " + token);
            assertThat(redisTemplate.getExpire(token)).isBetween(250L, 300L);
        } finally {
            redisTemplate.delete("sso.tokenExpiresIn");
        }
    }

    @Test
    void langHeaderChoosesTheAnswerLanguage() {
        // Mixed-case EN_us still selects English, zh_TW selects traditional Chinese text, and an
        // unsupported locale such as fr_FR falls back to the simplified Chinese messages.
        assertThat(call(HttpMethod.POST, "/example/items", ITEM, "lang", "EN_us")).containsEntry("message", "Not logged in");
        assertThat(call(HttpMethod.POST, "/example/items", ITEM, "lang", "zh_TW", "Authorization", "x"))
                .containsEntry("message", "token 無效");
        assertThat(call(HttpMethod.POST, "/example/items", ITEM, "lang", "fr_FR")).containsEntry("message", "未登录");
    }

    @Test
    void handlerAnswersValidationApiAndUnknownErrors() {
        // A name unique per run lets the query below find exactly the one exception-log row this
        // call writes.
        String userName = "handler-" + System.nanoTime();
        String token = token("42", userName);
        Map<String, Object> invalid = call(HttpMethod.POST, "/example/items", Collections.singletonMap("name", " "),
                "Authorization", "Bearer " + token, "Cookie", "SESSION=" + token);
        assertThat(invalid).containsEntry("code", "000009").containsEntry("result", Collections.singletonList("参数不能为空"));
        ExceptionLogRequest request = new ExceptionLogRequest();
        request.setCreateName(userName);
        List<ExceptionLogResponse> rows = exceptionLogMapper.getExceptionLogList(request);
        assertThat(rows).hasSize(1);
        assertThat(rows.get(0).getRequestMethodCn()).isEqualTo("新增条目");
        assertThat(rows.get(0).getCreateId()).isEqualTo(42);
        assertThat(rows.get(0).getRequestHeader()).contains("\"******\"").doesNotContain(token);

        assertThat(call(HttpMethod.PUT, "/example/items/3", ITEM, "Authorization", "Bearer " + token))
                .containsEntry("code", "000010").containsEntry("message", "参数值不存在");
        // A non-numeric path id fails conversion to Integer before the method runs and is answered
        // as the generic 999999 system error.
        assertThat(call(HttpMethod.PUT, "/example/items/abc", ITEM, "Authorization", "Bearer " + token))
                .containsEntry("code", "999999").containsEntry("message", "系统错误");

        // LocaleContextHolder is thread-local, so the locale is set for this direct call and reset
        // in finally to keep it from leaking into later tests on this thread.
        LocaleContextHolder.setLocale(Locale.US);
        try {
            assertThat(apiExceptionHandler.defaultErrorHandler(new DataIntegrityViolationException("Data too long for column 'ip'")).getMessage())
                    .isEqualTo("Data too long");
        } finally {
            LocaleContextHolder.resetLocaleContext();
        }
    }
}
