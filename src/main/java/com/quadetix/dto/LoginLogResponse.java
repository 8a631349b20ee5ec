/*
 * Read view of one sys_login_log row with the LoginLog model's fields: who logged in, from which
 * IP, browser and device, whether the call failed and how long it took.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 登录日志-返回实体
 */
@ApiModel("登录日志-返回实体")
@Data
public class LoginLogResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    private Integer id;

    @ApiModelProperty("标题")
    private String title;

    @ApiModelProperty("日志类型 10215-登录日志")
    private Integer logType;

    @ApiModelProperty("请求地址")
    private String requestUrl;

    @ApiModelProperty("登录账号")
    private String loginAccount;

    @ApiModelProperty("登录名称")
    private String loginName;

    @ApiModelProperty("User-Agent")
    private String userAgent;

    @ApiModelProperty("浏览器")
    private String browser;

    @ApiModelProperty("设备")
    private String device;

    @ApiModelProperty("登录ip")
    private String ip;

    @ApiModelProperty("是否异常 0-否，1-是")
    private Integer isException;

    @ApiModelProperty("异常信息")
    private String exceptionMsg;

    /**
     * Integer milliseconds, like the Log model, unlike the exception log's Long.
     */
    @ApiModelProperty("响应耗时（毫秒）")
    private Integer responseTime;

    @ApiModelProperty("创建时间")
    private Date createDate;
}
