/*
 * Response body of code, message and result; the failure factories narrow from a bare code down to
 * the three-argument form, filling the message by turning the code into its description and
 * translating that for the current locale.
 */
package com.quadetix.commons;

import com.quadetix.enums.Code;
import com.quadetix.util.I18nMessageUtil;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一返回结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UniformResultTemplate<T> {

    private String code;

    private String message;

    private T result;

    public static <T> UniformResultTemplate<T> failure(String code) {
        return failure(code, null);
    }

    public static <T> UniformResultTemplate<T> failure(String code, T result) {
        return failure(code, I18nMessageUtil.getMessage(Code.getDescByCode(code)), result);
    }

    public static <T> UniformResultTemplate<T> failure(String code, String message, T result) {
        return new UniformResultTemplate<>(code, message, result);
    }
}
