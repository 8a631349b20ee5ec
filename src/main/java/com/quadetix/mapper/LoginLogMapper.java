/*
 * Declares persistence for login log rows keyed by Integer id, plus a filtered list query and a
 * detail lookup returning LoginLogResponse. The list query's argument is bound with MyBatis @Param
 * as loginLogRequest, so its statement reaches fields through that name.
 */
package com.quadetix.mapper;

import com.quadetix.dto.LoginLogRequest;
import com.quadetix.dto.LoginLogResponse;
import com.quadetix.model.LoginLog;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LoginLogMapper {
    /**
     * 根据主键删除数据库的记录
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 保存登录日志
     */
    int insert(LoginLog record);

    /**
     * 保存登录日志（非空）
     */
    int insertSelective(LoginLog record);

    /**
     * 根据主键查询数据库的记录
     */
    LoginLog selectByPrimaryKey(Integer id);

    /**
     * 动态字段,根据主键来更新符合条件的数据库记录
     */
    int updateByPrimaryKeySelective(LoginLog record);

    /**
     * 根据主键来更新符合条件的数据库记录
     */
    int updateByPrimaryKey(LoginLog record);

    /**
     * 查询用户登录日志
     */
    List<LoginLogResponse> getLoginLogList(@Param("loginLogRequest") LoginLogRequest loginLogRequest);

    /**
     * 查询用户登录日志详情
     */
    LoginLogResponse getLoginLogById(Integer id);

}
