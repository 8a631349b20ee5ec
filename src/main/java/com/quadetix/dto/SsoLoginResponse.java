/*
 * User entry the example login stores in Redis under both the token and an account-info key, with
 * the numeric user ID kept as a string.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * @Description 单点登录用户信息，登录时以token为key存入Redis
 */
@ApiModel("单点登录用户信息")
@Data
public class SsoLoginResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("用户ID（数字字符串）")
    private String userId;

    @ApiModelProperty("用户账号")
    private String userNo;

    @ApiModelProperty("用户名称")
    private String userName;
}
