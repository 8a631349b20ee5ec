/*
 * Serializable filter for listing exception logs by creator name within a time window whose bounds
 * stay as text; the test matches rows by createName alone, leaving both bounds null.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * @Description 异常日志-查询条件
 */
@ApiModel("异常日志-查询条件")
@Data
public class ExceptionLogRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("创建者名称")
    private String createName;

    @ApiModelProperty("开始时间 yyyy-MM-dd HH:mm:ss")
    private String startDate;

    @ApiModelProperty("结束时间 yyyy-MM-dd HH:mm:ss")
    private String endDate;
}
