/*
 * Routing DataSource marked primary: every connection request asks determineCurrentLookupKey for
 * the current thread's key and picks the master or slave pool built in the constructor. Callers
 * set the key with setDataSource before data access and must call clearDataSource afterwards,
 * which DataSourceAspect does around annotated methods.
 */
package com.quadetix.config;

import com.zaxxer.hikari.HikariDataSource;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.stereotype.Component;

/**
 * 动态数据源：按当前线程设置的key路由到master或slave，未设置或未知的key使用master
 */
@Primary
@Component
public class DynamicDataSource extends AbstractRoutingDataSource {

    public static final String MASTER = "master";

    public static final String SLAVE = "slave";

    private static final ThreadLocal<String> DATA_SOURCE_KEY = new ThreadLocal<>();

    public DynamicDataSource(DataSourceProperties properties, Environment environment) {
        // 主库取spring.datasource配置，从库取spring.datasource.slave配置
        DataSource master = properties.initializeDataSourceBuilder().build();
        // The slave is bound straight from the spring.datasource.slave properties onto a
        // HikariDataSource, so its keys follow Hikari's names, as jdbc-url in DataSourceTest.
        DataSource slave = Binder.get(environment).bind("spring.datasource.slave", HikariDataSource.class).get();
        Map<Object, Object> targetDataSources = new HashMap<>();
        targetDataSources.put(MASTER, master);
        targetDataSources.put(SLAVE, slave);
        setTargetDataSources(targetDataSources);
        setDefaultTargetDataSource(master);
    }

    public static void setDataSource(String key) {
        DATA_SOURCE_KEY.set(key);
    }

    public static void clearDataSource() {
        DATA_SOURCE_KEY.remove();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        // A null key, as after clearDataSource, selects the default target set in the constructor.
        return DATA_SOURCE_KEY.get();
    }
}
