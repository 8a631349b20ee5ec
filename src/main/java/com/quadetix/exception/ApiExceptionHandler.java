/*
 * Turns exceptions thrown from Spring MVC handlers into UniformResultTemplate failure bodies.
 * Validation failures are translated message by message, written to the exception log through
 * ExceptionUtil together with the @LogAnnotion operateType of the failing handler method, and
 * returned under the ENTITY_IS_EMPTY code. An ApiException passes its own code, message and data
 * to the client. Any other Exception becomes SYS_ERROR with a localized message, since Spring
 * selects the handler declared for the closest matching exception type.
 */
package com.quadetix.exception;

import com.google.gson.Gson;
import com.quadetix.annotion.LogAnnotion;
import com.quadetix.commons.UniformResultTemplate;
import com.quadetix.enums.Code;
import com.quadetix.util.ExceptionUtil;
import com.quadetix.util.I18nMessageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@Component
@ControllerAdvice
public class ApiExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ApiExceptionHandler.class);

    /**
     * Only the validation handler uses this to persist an exception-log row.
     */
    @Autowired
    private ExceptionUtil exceptionUtil;

    /**
     * @Title: handleCustomException
     * @Description: 参数校验异常处理
     * @param request
     * @param exception
     * @return UniformResultTemplate
     */
    @ResponseBody
    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    public UniformResultTemplate handleCustomException (HttpServletRequest request,
                                                  MethodArgumentNotValidException exception) {
        log.info("进入自定义异常处理方法MethodArgumentNotValidException", exception);
        // 从异常对象中拿到ObjectError对象
        BindingResult bindingResult = exception.getBindingResult();

        //获取请求方法的中文描述
        String operateType = getRequestMethodCn(exception);

        // resultErrors gets one entry per ObjectError and is serialized twice, once for the stored
        // log row and once for the info log.
        Gson gson = new Gson();
        List<String> resultErrors = new ArrayList<>();
        // 然后提取错误提示信息进行返回
        if (bindingResult.hasErrors()) {
            List<ObjectError> allErrors = bindingResult.getAllErrors();
            allErrors.forEach(objectError -> {
                // Each error's default message is passed to I18nMessageUtil.getMessage as a key,
                // so the list holds translated texts in the order the binding result reports the
                // errors.
                String msg = I18nMessageUtil.getMessage(objectError.getDefaultMessage());
                resultErrors.add(msg);
            });
        }

        // 记录异常日志
        exceptionUtil.error(exception, gson.toJson(resultErrors), operateType);
        log.info("resultErrors：{}", gson.toJson(resultErrors));

        // Every validation failure answers with the ENTITY_IS_EMPTY code and the translated list,
        // whichever constraint failed; the list is empty when bindingResult reports no errors.
        return UniformResultTemplate.failure(
                Code.ENTITY_IS_EMPTY.getCode(),
            resultErrors);
    }

    /**
     * @Title: handleCustomException
     * @Description: 自定义异常处理
     * @param apiException
     * @return UniformResultTemplate
     */
    @ResponseBody
    @ExceptionHandler(value = ApiException.class)
    public UniformResultTemplate handleCustomException (ApiException apiException) {
        log.info("进入自定义异常处理方法ApiException", apiException);

        // Element 0 is the frame in which the exception was created, used to look up the annotated
        // method that threw it.
        StackTraceElement stackTraceElement = apiException.getStackTrace()[0];

        //获取请求方法的中文描述
        getRequestMethodCn(stackTraceElement);

        if (apiException == null) {
            return UniformResultTemplate.failure(Code.SYS_ERROR.getCode());
        } else {
            // The exception's own error code, message and data reach the client unchanged.
            return UniformResultTemplate.failure(apiException.getErrorCode(),
                    apiException.getMessage(),
                    apiException.getData());
        }
    }

    /**
     * 处理 未知异常
     * @param e Exception
     * @return UniformResultTemplate
     */
    @ResponseBody
    @ExceptionHandler(value = Exception.class)
    public UniformResultTemplate<String> defaultErrorHandler(Exception e) {
        log.error("出现异常：", e);
        // Only a DataIntegrityViolationException whose message contains "Data too long for column"
        // gets the DataTooLong text; every other exception, including other integrity violations,
        // gets the generic system error text, both under SYS_ERROR with an empty string payload.
        if (e instanceof DataIntegrityViolationException && e.getMessage().indexOf("Data too long for column")> -1) {
            return UniformResultTemplate.failure(Code.SYS_ERROR.getCode(), I18nMessageUtil.getMessage("api.response.code.system.DataTooLong.msg"), "");
        } else {
            return UniformResultTemplate.failure(Code.SYS_ERROR.getCode(), I18nMessageUtil.getMessage("api.response.code.system.error.msg"), "");
        }
    }

    /**
     * @Title: getRequestMethodCn
     * @Description: 通过@LogAnnotion  注解，获取请求方法的中文描述
     * @param exception
     * @return String
     */
    public String getRequestMethodCn(MethodArgumentNotValidException exception) {

        //获取向请求方法指定异常处理方法参数
        MethodParameter mp = exception.getParameter();

        //获取请求方法上的 @LogAnnotion 注解
        Method method = mp.getMethod();
        // method is the controller method whose argument failed validation; without @LogAnnotion
        // the operateType is null and is logged as null.
        LogAnnotion logAnnotion = method.getAnnotation(LogAnnotion.class);
        if (logAnnotion == null) {
            return null;
        }

        //获取请求方法的中文描述
        return logAnnotion.operateType();
    }

    public String getRequestMethodCn(StackTraceElement stackTraceElement) {
        //获取自定义异常抛出的类名
        String className = stackTraceElement.getClassName();
        String operateType = null;
        try {
            try {
                Class<?> clazz = Class.forName(className);

                //获取自定义异常抛出的方法名
                String methodName = stackTraceElement.getMethodName();
                // getMethods lists only public methods, inherited ones included, so a frame inside
                // a private or protected method finds no match and the result stays null.
                Method[] methods = clazz.getMethods();
                for (Method method : methods) {

                    if (methodName.equals(method.getName())) {
                        //获取请求方法上的 @LogAnnotion 注解
                        LogAnnotion logAnnotion = method.getAnnotation(LogAnnotion.class);

                        //获取请求方法的中文描述
                        operateType = logAnnotion.operateType();
                        return operateType;
                    }
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                return operateType;
            } catch (SecurityException e1) {
                e1.printStackTrace();
                return operateType;
            }

            return operateType;
        }catch (Throwable e) {
            return operateType;
        }
    }
}
