/*
 * Every object made by begin() holds the same list and network helper as the batch that made it,
 * so an entry and its batch differ only in which fields are filled. The setters write only the
 * object they are called on and return it for chaining. log() takes the shared list, empties it
 * under its lock and hands the copy to the network helper.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import java.util.ArrayList;

/**
 * Collects the entries begun on it and sends them together on log(). Each begin() returns a new
 * entry that shares this batch, so calling log() on an entry sends the whole batch too.
 */
public class QMRPCBatchLog implements QMRPCLogBuilder {

    private final RPCLogNetworkHelper mNetworkHelper;
    /**
     * Shared by the batch and all its entries and guarded by its own monitor; it holds only
     * objects returned by begin(), never the object made by the public constructor.
     */
    private final ArrayList<QMRPCLogBuilder> mBatch;

    /**
     * An entry whose systemCode is never set reports Unknown.
     */
    private String mSystemCode = RPC_LOG_SYSTEM_KEYS.Unknown.name();
    private String mMessageNumber;
    private String mLogMessage;
    private String mLogDetails;

    /**
     * The context is not needed: the network helper already holds the one it sends with.
     */
    public QMRPCBatchLog(Context context, RPCLogNetworkHelper networkHelper) {
        this(networkHelper, new ArrayList<QMRPCLogBuilder>());
    }

    private QMRPCBatchLog(RPCLogNetworkHelper networkHelper, ArrayList<QMRPCLogBuilder> batch) {
        mNetworkHelper = networkHelper;
        mBatch = batch;
    }

    @Override
    public QMRPCLogBuilder begin() {
        QMRPCBatchLog entry = new QMRPCBatchLog(mNetworkHelper, mBatch);
        synchronized (mBatch) {
            mBatch.add(entry);
        }
        return entry;
    }

    @Override
    public QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS systemCode) {
        mSystemCode = systemCode.name();
        return this;
    }

    @Override
    public QMRPCLogBuilder errorNumber(String errorNumber) {
        mMessageNumber = errorNumber;
        return this;
    }

    @Override
    public QMRPCLogBuilder logMessage(String logMessage) {
        mLogMessage = logMessage;
        return this;
    }

    @Override
    public QMRPCLogBuilder logDetails(String logDetails) {
        mLogDetails = logDetails;
        return this;
    }

    /**
     * Sends the entries begun so far and empties the batch; with no entry nothing is sent.
     */
    @Override
    public void log() {
        ArrayList<QMRPCLogBuilder> entries;
        synchronized (mBatch) {
            if (mBatch.isEmpty()) {
                return;
            }
            // Copying, then clearing under the lock, sends entries begun during the send with the
            // next batch instead of losing them or sending them twice.
            entries = new ArrayList<QMRPCLogBuilder>(mBatch);
            mBatch.clear();
        }
        mNetworkHelper.sendLogMessages(entries);
    }

    @Override
    public String getSystemCode() {
        return mSystemCode;
    }

    @Override
    public String getMessageNumber() {
        return mMessageNumber;
    }

    @Override
    public String getLogMessage() {
        return mLogMessage;
    }

    @Override
    public String getLogDetails() {
        return mLogDetails;
    }
}
