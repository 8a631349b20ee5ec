/*
 * Starts the full application on a random port and checks that the schema created the three log
 * tables on the default data source and that Redis answers a ping.
 */
package com.quadetix;

import static org.assertj.core.api.Assertions.assertThat;

import com.quadetix.example.ExampleController;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisConnectionFactory redisConnectionFactory;
    /**
     * Autowiring the example controller makes context startup fail if that controller is not
     * registered.
     */
    @Autowired
    private ExampleController exampleController;

    @Test
    void contextStartsWithTheExampleAndSchemaCreatesTheLogTables() {
        assertThat(jdbcTemplate.queryForList("show tables", String.class))
                .contains("sys_log", "sys_exception_log", "sys_login_log");
        assertThat(redisConnectionFactory.getConnection().ping()).isEqualTo("PONG");
    }
}
