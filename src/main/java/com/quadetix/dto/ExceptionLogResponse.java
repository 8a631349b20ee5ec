/*
 * Read view of one sys_exception_log row, field for field with the ExceptionLog model, including
 * the class and line where the exception arose and the stack detail.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 异常日志-返回实体
 */
@ApiModel("异常日志-返回实体")
@Data
public class ExceptionLogResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    private Integer id;

    @ApiModelProperty("请求类型")
    private String requestType;

    @ApiModelProperty("异常发生类")
    private String requestClass;

    @ApiModelProperty("请求方法")
    private String requestMethod;

    @ApiModelProperty("请求方法中文描述")
    private String requestMethodCn;

    @ApiModelProperty("请求地址")
    private String requestUrl;

    /**
     * The test expects this header text to hold the mask ****** in place of the token sent in
     * Authorization and Cookie.
     */
    @ApiModelProperty("请求头")
    private String requestHeader;

    @ApiModelProperty("请求参数")
    private String requestBody;

    @ApiModelProperty("异常代码所在行数")
    private Integer exceptionLine;

    @ApiModelProperty("异常详情")
    private String exceptionDetail;

    @ApiModelProperty("日志类型 0-异常日志")
    private Integer logType;

    @ApiModelProperty("请求ip")
    private String ip;

    /**
     * Long here, matching the model's requestTime.
     */
    @ApiModelProperty("请求耗时（毫秒）")
    private Long requestTime;

    @ApiModelProperty("创建者ID")
    private Integer createId;

    @ApiModelProperty("创建者名称")
    private String createName;

    @ApiModelProperty("创建时间")
    private Date createDate;
}
