/*
 * Holds the tally for one choice in a poll result: the raw vote count, the percentage as a
 * BigDecimal, and string forms of the result and percentage, with no conversion done here.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.math.BigDecimal;

public class DevicePollResultChoiceItem extends PollServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollResultChoiceItem";
    
     public Integer choiceId;
     public Integer voteCount;
     public String formattedVoteResult;
     public BigDecimal votePercentage;
     public String votePercentageText;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
