/*
 * Checks how the callback returned by OptInNetworkHelperImpl.getOptInFromWebserviceCallback turns
 * a raw reply into a QPRESTResponseWrapper. No request is made: the helper is built on proxy
 * fakes, and the callback is called directly with a body and a status-only retrofit Response.
 * reply captures the wrapper the outer callback receives. The single test varies the description
 * and the status.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptInNetworkHelperImplTest {

    /** Answers getQMUserManager with a user manager that answers nothing. */
    private static <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getQMUserManager")) {
                    return fake(QMUserManager.class);
                }
                return defaultValue(method.getReturnType());
            }
        }));
    }

    /**
     * The Response carries only the status, with an empty reason, no headers and no body, so the
     * helper can read the reply only from the body string. get(0) below expects the outer callback
     * to have run during done; otherwise it throws IndexOutOfBoundsException.
     */
    private QPRESTResponseWrapper reply(int status, String body) {
        final List<QPRESTResponseWrapper> replies = new ArrayList<>();
        OptInNetworkHelperImpl helper = new OptInNetworkHelperImpl(fake(QMQuickEvent.class), null, fake(com.dralatix.core.networking.NetworkManagerInterface.class));
        helper.getOptInFromWebserviceCallback(new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(QPRESTResponseWrapper wrapper, Exception e) {
                replies.add(wrapper);
            }
        }).done(body, new QPRESTRequestResponse(new Response("url", status, "", Collections.<Header>emptyList(), null)), null);
        return replies.get(0);
    }

    @Test
    public void onlyAnOptInWithADescriptionIsShown() {
        // String.format puts the description into one opt-in with one statement; hasSubmitted is
        // sent as the string "true".
        String optIn = "{\"optInId\":\"O1\",\"title\":\"Stay in touch\",\"description\":\"%s\",\"hasSubmitted\":\"true\","
                + "\"statements\":[{\"statementId\":\"S1\",\"statement\":\"E-mail me\",\"opted\":false}]}";

        // Status 200 with a non-empty description: valid data, not a bad request, and already
        // submitted.
        QPRESTResponseWrapper valid = reply(200, String.format(optIn, "Choose below"));
        assertTrue(valid.hasValidData());
        assertFalse(valid.hasBadRequest());
        assertTrue(valid.getHasSubmitted());

        // The same reply with an empty description counts as a bad request, even with status 200.
        assertTrue(reply(200, String.format(optIn, "")).hasBadRequest());
        // Status 404 with a proper description counts as a bad request without valid data.
        QPRESTResponseWrapper missing = reply(404, String.format(optIn, "Choose below"));
        assertTrue(missing.hasBadRequest());
        assertFalse(missing.hasValidData());
    }

    /**
     * Covers only boolean, int and long; every other return type gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        return type == long.class ? Long.valueOf(0) : null;
    }
}
