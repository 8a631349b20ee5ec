/*
 * Registers LanguageInterceptor for every path and supplies the LocaleResolver it uses;
 * SessionLocaleResolver keeps the chosen locale in the HTTP session, so it carries across requests
 * of that session.
 */
package com.quadetix.config;

import com.quadetix.aop.LanguageInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * 注册语言拦截器及可保存语言的LocaleResolver
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Autowired
    private LanguageInterceptor languageInterceptor;

    /**
     * static方法：LanguageInterceptor注入它时无需先创建本配置类，避免循环依赖
     */
    @Bean
    public static LocaleResolver localeResolver() {
        // The bean name localeResolver comes from the method name, which is the name Spring MVC's
        // DispatcherServlet looks up.
        return new SessionLocaleResolver();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(languageInterceptor).addPathPatterns("/**");
    }
}
