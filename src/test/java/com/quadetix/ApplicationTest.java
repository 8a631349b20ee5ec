package com.quadetix;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void contextStartsAndSchemaCreatesTheLogTables() {
        assertThat(jdbcTemplate.queryForList("show tables", String.class))
                .contains("sys_log", "sys_exception_log", "sys_login_log");
    }
}
