/*
 * Declares persistence operations for ExceptionLog rows: single-row insert, update and delete
 * keyed by an Integer id, a batch insert for a list, and a filtered list query plus a detail
 * lookup that return response DTOs instead of the model.
 */
package com.quadetix.mapper;

import com.quadetix.dto.ExceptionLogRequest;
import com.quadetix.dto.ExceptionLogResponse;
import com.quadetix.model.ExceptionLog;

import java.util.List;

public interface ExceptionLogMapper {
    /**
     * 根据主键删除数据库的记录
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 新写入数据库记录
     */
    int insert(ExceptionLog record);

    /**
     * 动态字段,写入数据库记录
     */
    int insertSelective(ExceptionLog record);

    /**
     * 根据指定主键获取一条数据库记录
     */
    ExceptionLog selectByPrimaryKey(Integer id);

    /**
     * 动态字段,根据主键来更新符合条件的数据库记录
     */
    int updateByPrimaryKeySelective(ExceptionLog record);

    /**
     * 根据主键来更新符合条件的数据库记录
     */
    int updateByPrimaryKeyWithBLOBs(ExceptionLog record);

    /**
     * 根据主键来更新符合条件的数据库记录
     */
    int updateByPrimaryKey(ExceptionLog record);

    /**
     * 批量插入日志表
     */
    int insertForeach(List<ExceptionLog> saveLogs);

    /**
     * 查询异常日志
     */
    List<ExceptionLogResponse> getExceptionLogList(ExceptionLogRequest exceptionLogRequest);

    /**
     * 查询异常日志详情
     */
    ExceptionLogResponse getByExceptionLogId(Integer id);
}
