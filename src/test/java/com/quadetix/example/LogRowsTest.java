/*
 * Checks that calls through the example API leave the right rows in the operation, exception and
 * login log tables, reading them back through the three mappers. Each test makes its rows findable
 * by a per-instance suffix placed in the user or account name, so rows from other tests in the
 * same database do not match. The inherited token, call and login helpers drive requests, and the
 * assertions then check the stored method names, titles, bodies, user ids, and that the bearer
 * token is masked in stored headers.
 */
package com.quadetix.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.quadetix.dto.ExceptionLogRequest;
import com.quadetix.dto.ExceptionLogResponse;
import com.quadetix.dto.LogRequest;
import com.quadetix.dto.LogResponse;
import com.quadetix.dto.LoginLogRequest;
import com.quadetix.dto.LoginLogResponse;
import com.quadetix.mapper.ExceptionLogMapper;
import com.quadetix.mapper.LogMapper;
import com.quadetix.mapper.LoginLogMapper;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class LogRowsTest extends ExampleApiTest {

    @Autowired
    private LogMapper logMapper;
    @Autowired
    private ExceptionLogMapper exceptionLogMapper;
    @Autowired
    private LoginLogMapper loginLogMapper;

    /**
     * JUnit 5 creates a fresh instance per test method by default, so each test gets its own
     * nanoTime suffix and its name filters match only its own rows.
     */
    private final String unique = String.valueOf(System.nanoTime());

    @Test
    void operationLogRowOnReturnAndNoneOnRejection() {
        // Counts are taken before the rejected call because the unfiltered lists also hold rows
        // from other tests; only an unchanged size shows nothing was written.
        int logs = logMapper.getLogList(new LogRequest()).size();
        int exceptionLogs = exceptionLogMapper.getExceptionLogList(new ExceptionLogRequest()).size();
        call(HttpMethod.POST, "/example/items", Collections.singletonMap("name", "a"), "Authorization", "Bearer nobody");
        assertThat(logMapper.getLogList(new LogRequest())).hasSize(logs);
        assertThat(exceptionLogMapper.getExceptionLogList(new ExceptionLogRequest())).hasSize(exceptionLogs);

        // The first argument reappears as the stored create id, 51, and the second as the create
        // name used to filter rows below.
        String token = token("51", "op-" + unique);
        call(HttpMethod.POST, "/example/items", Collections.singletonMap("name", "a"), "Authorization", "Bearer " + token, "Cookie", "SESSION=" + token);
        LogRequest request = new LogRequest();
        request.setCreateName("op-" + unique);
        List<LogResponse> rows = logMapper.getLogList(request);
        assertThat(rows).hasSize(1);
        LogResponse row = rows.get(0);
        assertThat(row.getRequestType()).isEqualTo("POST");
        assertThat(row.getRequestMethod()).isEqualTo("com.quadetix.example.ExampleController.addItem");
        assertThat(row.getRequestMethodCn()).isEqualTo("新增条目");
        assertThat(row.getLogType()).isEqualTo(1);
        // The stored header must keep the masked placeholder in place of the token, not the token
        // text itself.
        assertThat(row.getRequestHeader()).contains("\"******\"").doesNotContain(token);
        assertThat(row.getRequestBody()).isEqualTo("{\"name\":\"a\"}");
        assertThat(row.getResponseBody()).contains("\"code\":\"000000\"");
        assertThat(row.getCreateId()).isEqualTo(51);
    }

    @Test
    void exceptionLogRowWhenTheCallThrows() {
        String token = token("52", "ex-" + unique);
        // This PUT on item 9 is expected to fail inside updateItem, so the row lands in the
        // exception log rather than the operation log.
        call(HttpMethod.PUT, "/example/items/9", Collections.singletonMap("name", "b"), "Authorization", "Bearer " + token);
        ExceptionLogRequest request = new ExceptionLogRequest();
        request.setCreateName("ex-" + unique);
        List<ExceptionLogResponse> rows = exceptionLogMapper.getExceptionLogList(request);
        assertThat(rows).hasSize(1);
        ExceptionLogResponse row = rows.get(0);
        assertThat(row.getLogType()).isEqualTo(0);
        assertThat(row.getRequestClass()).isEqualTo("com.quadetix.example.ExampleController");
        assertThat(row.getRequestMethod()).isEqualTo("updateItem");
        assertThat(row.getRequestMethodCn()).isEqualTo("修改条目");
        // The line number is taken from the thrown exception, so it must be set and above zero.
        assertThat(row.getExceptionLine()).isPositive();
        assertThat(row.getExceptionDetail()).startsWith("com.quadetix.exception.ApiException");
        assertThat(row.getRequestBody()).isEqualTo("{\"name\":\"b\"}");
        assertThat(row.getRequestHeader()).contains("\"******\"").doesNotContain(token);
        assertThat(row.getCreateId()).isEqualTo(52);
    }

    @Test
    void loginLogRowsForSuccessFailureThrowAndLogout() {
        String token = token("53", "in-" + unique);
        // The row is stored under account "no-in-" plus the suffix while its login name is "in-"
        // plus the suffix; exactly one such row must exist after the token helper ran.
        LoginLogResponse success = loginRow("no-in-" + unique);
        assertThat(success.getIsException()).isEqualTo(0);
        assertThat(success.getLoginName()).isEqualTo("in-" + unique);
        assertThat(success.getTitle()).isEqualTo("登录");
        assertThat(success.getRequestUrl()).isEqualTo("/api/sso/login");
        assertThat(success.getLogType()).isEqualTo(10215);

        // A blank user name makes the login fail without throwing; the account stored comes from
        // the userName cookie, "fail-" plus the suffix.
        login("54", " ", "x", "Cookie", "userName=fail-" + unique);
        LoginLogResponse failure = loginRow("fail-" + unique);
        assertThat(failure.getIsException()).isEqualTo(1);
        assertThat(failure.getExceptionMsg()).isEqualTo("登录失败");
        assertThat(failure.getLoginName()).isEqualTo("fail-" + unique);

        // With "x" as the first argument the login is expected to throw, so the stored message
        // begins with the exception class name instead of the fixed failure text.
        login("x", "u", "x", "Cookie", "userName=throw-" + unique);
        LoginLogResponse thrown = loginRow("throw-" + unique);
        assertThat(thrown.getIsException()).isEqualTo(1);
        assertThat(thrown.getExceptionMsg()).startsWith("com.quadetix.exception.ApiException");

        call(HttpMethod.POST, "/api/sso/logout", null, "Authorization", "Bearer " + token);
        // The logout row shares the account of the earlier login; get(0) picks it because lists
        // come newest first, as MapperTest's ordering checks expect.
        LoginLogResponse logout = loginLogMapper.getLoginLogList(request("no-in-" + unique)).get(0);
        assertThat(logout.getTitle()).isEqualTo("退出登录");
        assertThat(logout.getLoginName()).isEqualTo("in-" + unique);
        assertThat(logout.getIsException()).isEqualTo(0);
    }

    /**
     * Fails the test unless exactly one login row matches the account, then returns that row.
     */
    private LoginLogResponse loginRow(String loginAccount) {
        List<LoginLogResponse> rows = loginLogMapper.getLoginLogList(request(loginAccount));
        assertThat(rows).hasSize(1);
        return rows.get(0);
    }

    private LoginLogRequest request(String loginAccount) {
        LoginLogRequest request = new LoginLogRequest();
        request.setLoginAccount(loginAccount);
        return request;
    }
}
