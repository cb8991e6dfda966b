/*
 * Stand-in for the Pushbots SDK (com.pushbots:pushbots-lib), which is not served on Maven Central; a push
 * service is not rebuilt here. With no push server, registration makes the device's two ids itself (random)
 * and hands them to the registered handler, whether that is set before or after registering. The custom
 * handler is the receiver that opened notifications go to; no notification arrives here.
 */
package com.pushbots.push;

import java.util.UUID;

public class Pushbots {

    public interface registeredHandler {
        void registered(String userId, String registrationId);
    }

    private static Pushbots instance;

    private String userId;

    private String registrationId;

    private registeredHandler handler;

    private Class<?> customHandler;

    public static synchronized Pushbots sharedInstance() {
        if (instance == null) {
            instance = new Pushbots();
        }
        return instance;
    }

    public void registerForRemoteNotifications() {
        if (registrationId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            registrationId = UUID.randomUUID().toString();
        }
        notifyRegistered();
    }

    public void setCustomHandler(Class<?> customHandler) {
        this.customHandler = customHandler;
    }

    public void registered(registeredHandler handler) {
        this.handler = handler;
        notifyRegistered();
    }

    private void notifyRegistered() {
        if (handler != null && registrationId != null) {
            handler.registered(userId, registrationId);
        }
    }
}
