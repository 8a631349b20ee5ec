/*
 * Sets the request locale from the lang header and always lets the request continue.
 * Case-insensitive matches on zh_CN, zh_TW or en_US map to those locales. A missing, blank or
 * unrecognised value falls back to zh_CN, so later message lookups always have a supported locale.
 */
package com.quadetix.aop;

import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;

/**
 * 获取请求head中的"lang"参数, 设置会话语言
 */
@Component
public class LanguageInterceptor extends LocaleChangeInterceptor {

    @Autowired
    private LocaleResolver localeResolver;

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response,
                             Object handler) throws ServletException {
        String language = request.getHeader("lang");
        Locale locale = null;
        if (StringUtils.isBlank(language) || language.equalsIgnoreCase("zh_CN")) {
            locale = new Locale("zh", "CN");
        } else if (language.equalsIgnoreCase("zh_TW")) {
            locale = new Locale("zh", "TW");
        } else if (language.equalsIgnoreCase("en_US")) {
            locale = new Locale("en", "US");
        } else {
            //默认取值zh_CN
            locale = new Locale("zh", "CN");
        }
        // Where the locale is kept, and how long it lasts, depends on the injected LocaleResolver
        // implementation.
        localeResolver.setLocale(request, response, locale);
        return true;
    }
}
