/*
 * Carries a device's request to leave a discussion topic in a project; the constructor stores both
 * ids as given, and the override returns the fixed server class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceLeaveDiscussionTopicAction extends MeetingServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction";
    
    public Integer projectId;
    public Integer topicId;


    public DeviceLeaveDiscussionTopicAction(Integer project_id, Integer topic_id) {
        
        projectId = project_id;
        topicId = topic_id;
        
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
