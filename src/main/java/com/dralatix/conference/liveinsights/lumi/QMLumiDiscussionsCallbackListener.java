/*
 * A single-method callback through which the component asks its listener to load the Lumi
 * session's discussion boards list.
 */
package com.dralatix.conference.liveinsights.lumi;

/**
 * Told by the live insights component once the Lumi session was viewed, which is when its
 * discussion boards are known; it is told only once per join.
 */
public interface QMLumiDiscussionsCallbackListener {

    void loadDiscussionBoardsList();
}
