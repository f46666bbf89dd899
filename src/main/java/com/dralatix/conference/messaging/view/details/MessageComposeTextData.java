/*
 * Value holder for a compose form's subject, body, reply flag and recipients, used to seed and
 * read back the compose helper's inputs.
 */
package com.dralatix.conference.messaging.view.details;

import com.dralatix.conference.messaging.chat.model.Recipient;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

class MessageComposeTextData {

    private String mSubject;
    private String mBody;
    /**
     * A set of Recipient values, filled by the constructor from an id-to-name map.
     */
    private Collection<Recipient> mRecipients = new HashSet<>();
    private boolean mIsReply;

    public MessageComposeTextData(Map<String, String> recipients, String subject, String body, boolean isReply){
        // A null map leaves the set empty; each entry becomes one Recipient built from its key as
        // id and value as name.
        if(recipients != null) {
            for(Map.Entry<String,String> entry : recipients.entrySet()){
                mRecipients.add(new Recipient(entry.getKey(), entry.getValue()));
            }
        }

        mSubject = subject;
        mBody = body;
        mIsReply = isReply;
    }

    public Collection<Recipient> getRecipients(){
        return mRecipients;
    }

    public String getSubject(){
        return mSubject;
    }

    public String getBody(){
        return mBody;
    }

    /**
     * Stores the given collection itself in place of the set.
     */
    public void setRecipients(Collection<Recipient> recipients){
        mRecipients = recipients;
    }

    public void setSubject(String subject){
        mSubject = subject;
    }

    public void setBody(String body){
        mBody = body;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public void setIsReply(boolean isReply) {
        mIsReply = isReply;
    }
}
