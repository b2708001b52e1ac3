package com.meituan.mmp.dev.inspector;

import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcEndpoint;
import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcException;
import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcError;
import com.meituan.mmp.dev.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.mmp.dev.json.JsonMapper;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls "Domain.method" on the domain of that name.
 */
public class MethodDispatcher {
    private final List<ChromeDevtoolsDomain> domains;

    public MethodDispatcher(JsonMapper mapper, List<ChromeDevtoolsDomain> domains) {
        this.domains = domains;
    }

    public JSONObject dispatch(JsonRpcEndpoint endpoint, String method, JSONObject params) throws JsonRpcException {
        int dot = method != null ? method.indexOf('.') : -1;
        if (dot > 0) {
            for (ChromeDevtoolsDomain domain : domains) {
                if (domain.getName().equals(method.substring(0, dot))) {
                    try {
                        Method target = domain.getClass().getMethod(method.substring(dot + 1), JsonRpcEndpoint.class, JSONObject.class);
                        return (JSONObject) target.invoke(domain, endpoint, params);
                    } catch (NoSuchMethodException e) {
                        break;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        if (e.getCause() instanceof JsonRpcException) {
                            throw (JsonRpcException) e.getCause();
                        }
                        throw new JsonRpcException(new JsonRpcError(JsonRpcError.ErrorCode.INTERNAL_ERROR, String.valueOf(e.getCause())));
                    }
                }
            }
        }
        throw new JsonRpcException(new JsonRpcError(JsonRpcError.ErrorCode.METHOD_NOT_FOUND, method));
    }
}
