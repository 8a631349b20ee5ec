/*
 * Around every method annotated with DataSourceAnnotion, puts the annotation's value into
 * DynamicDataSource's thread-local key, runs the method, then removes the key, so connections
 * opened during the call are routed by that value.
 */
package com.quadetix.aop;

import com.quadetix.annotion.DataSourceAnnotion;
import com.quadetix.config.DynamicDataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 按@DataSourceAnnotion切换当前调用的数据源，调用结束（含异常）后恢复默认数据源
 */
@Aspect
@Order(0)
@Component
public class DataSourceAspect {
    private static final Logger log = LoggerFactory.getLogger(DataSourceAspect.class);

    @Around("@annotation(com.quadetix.annotion.DataSourceAnnotion)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        DataSourceAnnotion dataSourceAnnotion = methodSignature.getMethod().getAnnotation(DataSourceAnnotion.class);
        log.info("切换数据源：{}", dataSourceAnnotion.value());
        DynamicDataSource.setDataSource(dataSourceAnnotion.value());
        try {
            return joinPoint.proceed();
        } finally {
            // Removing the key in finally matters because request threads are pooled: a key left
            // behind after an exception would route the thread's next, unannotated work to the
            // same data source.
            DynamicDataSource.clearDataSource();
        }
    }
}
