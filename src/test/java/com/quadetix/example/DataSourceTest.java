/*
 * Points the slave at a second database, test_slave, on the same server, then shows that the
 * slave-annotated endpoint reads only rows stored there while unannotated mapper calls still go to
 * the master.
 */
package com.quadetix.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.quadetix.dto.LogRequest;
import com.quadetix.mapper.LogMapper;
import com.quadetix.model.Log;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.slave.jdbc-url=jdbc:mysql://localhost:3306/test_slave")
class DataSourceTest extends ExampleApiTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private LogMapper logMapper;
    @Autowired
    private ExampleController exampleController;

    @Test
    void dataSourceAnnotionReadsTheSlaveAndPlainCallsStayOnMaster() {
        jdbcTemplate.execute("CREATE DATABASE IF NOT EXISTS test_slave");
        // The slave table copies the master's structure from test.sys_log, so one mapper query
        // works on both.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS test_slave.sys_log LIKE test.sys_log");
        String slaveOnly = "slave-" + System.nanoTime();
        String masterOnly = "master-" + System.nanoTime();
        // This row is inserted by a fully qualified name, so it exists only in the slave; the
        // mapper insert below goes to the master because no key is set.
        jdbcTemplate.update("INSERT INTO test_slave.sys_log (create_name) VALUES (?)", slaveOnly);
        Log log = new Log();
        log.setCreateName(masterOnly);
        logMapper.insert(log);

        assertThat((List<?>) rest.getForObject("/example/logs?createName={n}", Map.class, slaveOnly).get("result")).hasSize(1);
        assertThat((List<?>) rest.getForObject("/example/logs?createName={n}", Map.class, masterOnly).get("result")).isEmpty();

        // 同一线程内：注解方法走从库，之后的普通调用回到主库
        LogRequest request = new LogRequest();
        request.setCreateName(slaveOnly);
        // The injected controller is the proxied bean, so calling it directly still passes through
        // DataSourceAspect.
        assertThat(exampleController.logs(request).getResult()).hasSize(1);
        assertThat(logMapper.getLogList(request)).isEmpty();
    }
}
