/*
 * Serializable response body for extended data permissions, carrying a scope code (2 for
 * department, 3 for position, per its annotation) and the list of matching data IDs.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 扩展数据权限-返回实体
 */
@ApiModel("扩展数据权限-返回实体")
@Data
public class DataPermissionExtResponse implements Serializable {
    private static final long serialVersionUID = -8696883701199133949L;

    @ApiModelProperty("数据范围2-部门，3-岗位")
    private Integer dataScope;

    @ApiModelProperty("数据信息")
    private List<Integer> dataIds;
}
