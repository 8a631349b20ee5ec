/*
 * Declares persistence for operation log rows: full and selective inserts, lookup by Integer id as
 * model or response DTO, and a list query filtered by a LogRequest.
 */
package com.quadetix.mapper;

import com.quadetix.dto.LogRequest;
import com.quadetix.dto.LogResponse;
import com.quadetix.model.Log;

import java.util.List;

public interface LogMapper {
    /**
     * 查询操作日志
     */
    List<LogResponse> getLogList(LogRequest logRequest);

    /**
     * 保存操作日志
     */
    int insert(Log log);

    /**
     * 保存操作日志（非空）
     */
    int insertSelective(Log log);

    /**
     * 根据主键查询数据库的记录
     */
    Log selectByPrimaryKey(Integer id);

    /**
     * 查询操作日志详情
     */
    LogResponse getByLogId(Integer id);
}
