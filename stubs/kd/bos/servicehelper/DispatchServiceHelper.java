// Stand-in for the host platform's call of other apps' services: routes to the replacements in standin.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        try {
            // Only the service name picks the class; the host also routes by cloud and app.
            Class<?> type = Class.forName("standin." + Character.toUpperCase(service.charAt(0)) + service.substring(1));
            for (Method m : type.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(type.getDeclaredConstructor().newInstance(), args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(cloud + "/" + app + "/" + service + ": " + e);
        }
        throw new KDBizException(cloud + "/" + app + "/" + service + " has no " + method);
    }
}
