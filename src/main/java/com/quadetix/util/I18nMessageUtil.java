/*
 * Looks up the messageSource bean through SpringUtil on every call, so it works only after the
 * Spring context has started.
 */
package com.quadetix.util;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * 按当前请求语言获取国际化信息
 */
public class I18nMessageUtil {

    /**
     * 取不到对应信息时返回key本身
     */
    public static String getMessage(String key) {
        MessageSource messageSource = (MessageSource) SpringUtil.getBean("messageSource");
        return messageSource.getMessage(key, null, key, LocaleContextHolder.getLocale());
    }
}
