package com.drabevan.reactor.api.data.servicemessages;

/**
 * Interface that defines methods for service messages that use Access Code
 */
public interface AccessCodeMessageInterface {

    /**
     * Returns the access code defined for the project to join
     *
     * @return access code
     */
    String getAccessCode();
}
