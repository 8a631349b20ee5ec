/*
 * Body returned by a successful login: the access token that clients then send in the
 * Authorization header, plus the user's account and name.
 */
package com.quadetix.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 登录成功-返回实体
 */
@ApiModel("登录成功-返回实体")
@Data
public class AccessTokenResponse {

    @ApiModelProperty("访问令牌")
    private String accessToken;

    @ApiModelProperty("用户账号")
    private String userNo;

    @ApiModelProperty("用户名称")
    private String userName;
}
