/*
 * Base class for the HTTP tests: call sends a request with optional headers and returns the JSON
 * body as a map, and login and token use the example login endpoint to get an access token.
 */
package com.quadetix.example;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 通过真实端口调用示例接口的测试基类
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class ExampleApiTest {

    @Autowired
    protected TestRestTemplate rest;

    /** 调用接口并返回UniformResultTemplate的JSON；headers为名值交替 */
    protected Map<String, Object> call(HttpMethod method, String url, Object body, String... headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Headers come as name, value pairs: ("lang", "zh_TW", "Authorization", "x") adds two
        // headers; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            httpHeaders.add(headers[i], headers[i + 1]);
        }
        return rest.exchange(url, method, new HttpEntity<>(body, httpHeaders), Map.class).getBody();
    }

    protected Map<String, Object> login(String userId, String userNo, String userName, String... headers) {
        // A MultiValueMap body is sent form-encoded, which matches the login method's plain
        // parameters.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("userId", userId);
        form.add("userNo", userNo);
        form.add("userName", userName);
        return call(HttpMethod.POST, "/api/sso/login", form, headers);
    }

    /** 登录并返回token */
    protected String token(String userId, String userName) {
        // userNo is derived as no- plus the name, so it is never blank and the login does not fail
        // on that check.
        Map<String, Object> result = (Map<String, Object>) login(userId, "no-" + userName, userName).get("result");
        return (String) result.get("accessToken");
    }
}
