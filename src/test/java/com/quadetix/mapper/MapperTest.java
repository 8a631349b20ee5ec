/*
 * Exercises the three log mappers directly against the database: insert and insertSelective, list
 * queries with name and date filters, single-row lookups, and for exception logs batch insert, the
 * two update forms and delete. Rows carry a per-instance name so filtered queries see only this
 * test's inserts, and fixed timestamps a day apart make the newest-first ordering and date-range
 * filters give known results.
 */
package com.quadetix.mapper;

import static org.assertj.core.api.Assertions.assertThat;

import com.quadetix.dto.ExceptionLogRequest;
import com.quadetix.dto.ExceptionLogResponse;
import com.quadetix.dto.LogRequest;
import com.quadetix.dto.LogResponse;
import com.quadetix.dto.LoginLogRequest;
import com.quadetix.dto.LoginLogResponse;
import com.quadetix.model.ExceptionLog;
import com.quadetix.model.Log;
import com.quadetix.model.LoginLog;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MapperTest {

    /**
     * Fixed timestamps a day apart let ordering and the start and end date filters be checked with
     * exact expected ids.
     */
    private static final Timestamp DAY1 = Timestamp.valueOf("2001-01-01 10:00:00");
    private static final Timestamp DAY2 = Timestamp.valueOf("2001-01-02 10:00:00");

    @Autowired
    private LogMapper logMapper;
    @Autowired
    private ExceptionLogMapper exceptionLogMapper;
    @Autowired
    private LoginLogMapper loginLogMapper;

    /**
     * Suffixing with nanoTime keeps rows from earlier runs and other tests out of the filtered
     * results.
     */
    private final String name = "mapper-" + System.nanoTime();

    @Test
    void logMapperInsertsAndQueries() {
        Log full = new Log();
        full.setCreateName(name);
        full.setRequestBody("{\"a\":1}");
        full.setCreateDate(DAY1);
        // The assertions below read full.getId(), so insert must write the generated key back onto
        // the object.
        logMapper.insert(full);
        Log selective = new Log();
        selective.setCreateName(name);
        selective.setLogType(1);
        selective.setCreateDate(DAY2);
        logMapper.insertSelective(selective);

        LogRequest request = new LogRequest();
        // Only contains is possible here because an empty request returns every row in the table.
        assertThat(logMapper.getLogList(request)).extracting(LogResponse::getId).contains(full.getId(), selective.getId());
        request.setCreateName(name);
        // Newest create date comes first: selective (DAY2) before full (DAY1).
        assertThat(logMapper.getLogList(request)).extracting(LogResponse::getId).containsExactly(selective.getId(), full.getId());
        // An end date of 23:59:59 on the first day keeps DAY1 and drops DAY2.
        request.setEndDate("2001-01-01 23:59:59");
        assertThat(logMapper.getLogList(request)).extracting(LogResponse::getId).containsExactly(full.getId());

        assertThat(logMapper.getByLogId(full.getId()).getRequestBody()).isEqualTo("{\"a\":1}");
        // A missing id yields null rather than an exception.
        assertThat(logMapper.getByLogId(-1)).isNull();
        assertThat(logMapper.selectByPrimaryKey(selective.getId()).getLogType()).isEqualTo(1);
    }

    @Test
    void exceptionLogMapperInsertsUpdatesAndDeletes() {
        ExceptionLog full = exceptionLog("detail", DAY1);
        exceptionLogMapper.insert(full);
        // The second constructor argument is the request time, read back as 5 below.
        ExceptionLog selective = new ExceptionLog(0, 5L);
        selective.setCreateName(name);
        selective.setCreateDate(DAY2);
        exceptionLogMapper.insertSelective(selective);
        // The batch insert returns the number of rows written, 2 for this two-element list.
        assertThat(exceptionLogMapper.insertForeach(Arrays.asList(exceptionLog("batch", DAY1), exceptionLog("batch", DAY1)))).isEqualTo(2);

        ExceptionLogRequest request = new ExceptionLogRequest();
        assertThat(exceptionLogMapper.getExceptionLogList(request)).extracting(ExceptionLogResponse::getId).contains(full.getId(), selective.getId());
        request.setCreateName(name);
        // Starting at midnight of the second day excludes all three DAY1 rows.
        request.setStartDate("2001-01-02 00:00:00");
        assertThat(exceptionLogMapper.getExceptionLogList(request)).extracting(ExceptionLogResponse::getId).containsExactly(selective.getId());
        request.setStartDate(null);
        // The DAY2 row has no detail so it comes first as null; the three DAY1 rows follow with
        // both batch rows ahead of the row inserted first.
        assertThat(exceptionLogMapper.getExceptionLogList(request).stream().map(ExceptionLogResponse::getExceptionDetail)
                .collect(Collectors.toList())).containsExactly(null, "batch", "batch", "detail");
        assertThat(exceptionLogMapper.getByExceptionLogId(selective.getId()).getRequestTime()).isEqualTo(5L);

        full.setExceptionDetail("changed");
        full.setIp("10.0.0.9");
        // The plain update writes ip but leaves the detail column unchanged, as the next two
        // assertions show.
        exceptionLogMapper.updateByPrimaryKey(full);
        ExceptionLog stored = exceptionLogMapper.selectByPrimaryKey(full.getId());
        assertThat(stored.getIp()).isEqualTo("10.0.0.9");
        assertThat(stored.getExceptionDetail()).isEqualTo("detail");
        // Only the BLOBs variant also writes exceptionDetail.
        exceptionLogMapper.updateByPrimaryKeyWithBLOBs(full);
        assertThat(exceptionLogMapper.selectByPrimaryKey(full.getId()).getExceptionDetail()).isEqualTo("changed");

        exceptionLogMapper.deleteByPrimaryKey(full.getId());
        assertThat(exceptionLogMapper.selectByPrimaryKey(full.getId())).isNull();
    }

    @Test
    void loginLogMapperInsertsAndQueries() {
        LoginLog full = new LoginLog();
        full.setLoginAccount(name);
        full.setTitle("登录");
        full.setCreateDate(DAY1);
        loginLogMapper.insert(full);
        LoginLog selective = new LoginLog();
        selective.setLoginAccount(name);
        selective.setIsException(1);
        selective.setCreateDate(DAY2);
        loginLogMapper.insertSelective(selective);

        LoginLogRequest request = new LoginLogRequest();
        assertThat(loginLogMapper.getLoginLogList(request)).extracting(LoginLogResponse::getId).contains(full.getId(), selective.getId());
        request.setLoginAccount(name);
        // Same newest-first order as the operation log: selective on DAY2, then full on DAY1.
        assertThat(loginLogMapper.getLoginLogList(request)).extracting(LoginLogResponse::getId).containsExactly(selective.getId(), full.getId());

        assertThat(loginLogMapper.getLoginLogById(full.getId()).getTitle()).isEqualTo("登录");
        // A missing id returns null here too.
        assertThat(loginLogMapper.getLoginLogById(-1)).isNull();
        assertThat(loginLogMapper.selectByPrimaryKey(selective.getId()).getIsException()).isEqualTo(1);
    }

    /**
     * Builds an exception log carrying this instance's name so it passes the name filter in the
     * queries above.
     */
    private ExceptionLog exceptionLog(String detail, Timestamp createDate) {
        ExceptionLog exceptionLog = new ExceptionLog();
        exceptionLog.setCreateName(name);
        exceptionLog.setExceptionDetail(detail);
        exceptionLog.setCreateDate(createDate);
        return exceptionLog;
    }
}
