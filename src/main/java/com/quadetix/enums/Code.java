/*
 * Defines the API response codes, each pairing a six-digit string code with a dotted message key,
 * and offers linear lookups between the two. Each lookup compares with equals over values() in
 * declaration order, so the first matching constant wins. Unmatched input either falls back to the
 * unknown constant or is echoed back as a string.
 */
package com.quadetix.enums;

public enum Code {

    /**
     * 成功
     */
    SUCCESS("000000", "api.response.code.success"),

    /**
     * 失败
     */
    FAIL("000001", "api.response.code.fail"),

    /**
     * 未登录
     */
    NOT_LOGIN("000002", "api.response.code.not.login"),

    /**
     * 未注册
     */
    NOT_REGISTER("000003", "api.response.code.not.register"),

    /**
     * token 过期
     */
    TOKEN_EXPIRE("000004", "api.response.code.token.expire"),

    /**
     * token 无效
     */
    TOKEN_INVALID("000005", "api.response.code.token.invalid"),

    /**
     * 已存在
     */
    EXIST("000006", "api.response.code.exist"),

    /**
     * 登录失败
     */
    LOGIN_FAIL("000007", "api.response.code.loginFail"),

    /**
     * 参数不能为空
     */
    ENTITY_IS_EMPTY("000009", "api.response.code.parameter.is.empty"),

    /**
     * 参数值不存在
     */
    PARAM_NOT_EXIST("000010", "api.response.paramValue.notExist"),

    /**
     * 参数值已存在
     */
    PARAM_IS_EXIST("000011", "api.response.paramValue.exist"),

    /**
     * 手机端token 过期
     */
    TOKEN_EXPIRE_MOBILE("000012", "api.response.code.token.expire.mobile"),

    /**
     * 请求超时
     */
    TIME_OUT("000013", "api.response.code.timeOut"),


    /**
     * 系统错误
     */
    SYS_ERROR("999999", "api.response.code.system.error.msg"),

    /**
     * 未知返回码
     */
    unknown("-1", "api.response.code.unknown");

    /**
     * Six-digit code strings are distinct across constants, so a code maps to at most one
     * constant; unknown uses "-1" and no constant uses 000008.
     */
    private String code;
    private String desc;

    private Code(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * A null or unmatched code returns unknown rather than null, e.g. fromCode("000008") gives
     * unknown because no constant carries that code.
     */
    public static Code fromCode(String code) {
        for (Code ec : Code.values()) {
            if (ec.getCode().equals(code)) {
                return ec;
            }
        }
        return unknown;
    }

    public String getCode() {
        return this.code;
    }

    public String getDesc() {
        return desc;
    }

    // 根据code值获取描述
    public static String getDescByCode(String code) {
        // On no match the input itself is returned, so getDescByCode("000008") yields "000008" and
        // a null code yields the text "null" through String.valueOf(Object).
        for (Code value : Code.values()) {
            if (value.getCode().equals(code)) {
                return value.getDesc();
            }
        }
        return String.valueOf(code);
    }

    // 根据desc值获取code
    public static String getCodeByDesc(String desc) {
        // Mirrors the code lookup: an unmatched desc is echoed back unchanged, and a null desc
        // yields "null" since no constant has a null desc.
        for (Code value : Code.values()) {
            if (value.getDesc().equals(desc)) {
                return value.getCode();
            }
        }
        return String.valueOf(desc);
    }
}
