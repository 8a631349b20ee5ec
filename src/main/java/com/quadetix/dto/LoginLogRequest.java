/*
 * Serializable filter for listing login logs by the account used to log in, bounded by start and
 * end times given as text.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * @Description 登录日志-查询条件
 */
@ApiModel("登录日志-查询条件")
@Data
public class LoginLogRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("登录账号")
    private String loginAccount;

    @ApiModelProperty("开始时间 yyyy-MM-dd HH:mm:ss")
    private String startDate;

    @ApiModelProperty("结束时间 yyyy-MM-dd HH:mm:ss")
    private String endDate;
}
