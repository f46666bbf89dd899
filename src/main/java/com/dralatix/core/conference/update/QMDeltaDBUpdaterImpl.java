/*
 * Fetches a per-locale delta over the network, reads its vintage timestamp and its table-keyed
 * record arrays, and saves every record through a JSON-to-object mapper inside one database
 * transaction. update drives the run: network fetch, parse, parseAndInsertDeltaJSON, then storing
 * the vintage only when insertion reports success. Insertion reports progress per table key and
 * polls a cancel indicator before parsing and after records. Errors go to the device log and
 * become entries on the shared RPC log builder. update flushes those entries once at the end of
 * each run.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObjectJSONPimper;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Iterator;
import java.util.Locale;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QMDeltaDBUpdaterImpl is a helper class for handling JSON databases updates from the dralatix network and provisioning the inserting of the json data into the DralaTix database 
 *
 */
public class QMDeltaDBUpdaterImpl implements QMDeltaDBUpdater {
	
	/**
	 * Second device-log key, added after the DatabaseUpdate key on most log lines of this class.
	 */
	private static final String LOG_KEY_JSON_UPDATE = "JSON Update";
	
    /**
     * Top-level keys of the network response: vintage must hold a long and delta an object mapping
     * table keys to record arrays; a missing or wrongly typed value throws JSONException in
     * update.
     */
    private static final String JSON_RESULT_KEY_VINTAGE = "vintage";
    private static final String JSON_RESULT_KEY_DELTA = "delta";
    
    /**
     * Backend detail format: app id, locale, then text, e.g. app "A1", locale "en" and "boom" give
     * "[appId: A1, localeId: en] - boom".
     */
    private static final String LOG_STRING_FORMAT_JSON_DB_UPDATE = "[appId: %s, localeId: %s] - %s";
    
    protected QMDatabaseManager mDatabaseManager;
    private QMContextProvider mContextProvider;
    /**
     * Captured once in the constructor and used only in log details; getDBContext instead reads
     * the app id from the provider on every call.
     */
    private String mAppId;
	private DataUpdateNetworkHelper mDataUpdateNetworkHelper;
	private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Shared across the whole run: both error helpers begin entries on it, and update sends them
     * with log() at the end.
     */
    private QMRPCLogBuilder logBuilder;
    
    private SimpleProgressReporter mProgressReporter;
    /**
     * Read before parsing, after records that did not break out of the loop, and again when the
     * completion status is chosen.
     */
    private DataUpdateCancelIndicator mCancelIndicator;

	private final Context context;

	/**
	 * Package-private; it reads the app id from the provider immediately, so the provider must
	 * already return a context here.
	 */
	QMDeltaDBUpdaterImpl(Context context, QMDatabaseManager dbManager, 
						 QMContextProvider contextProvider,
    					 DataUpdateNetworkHelper dataUpdateNetworkHelper,
    					 LastServerUpdateDAO lastServerUpdateDAO,
    					 QMRPCLogBuilder logBuilder,
    					 SimpleProgressReporter progressReporter,
    					 DataUpdateCancelIndicator cancelIndicator) {
		this.context = context;
        mDatabaseManager = dbManager;
        mContextProvider = contextProvider;
        mDataUpdateNetworkHelper = dataUpdateNetworkHelper;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.logBuilder = logBuilder;
        mAppId = mContextProvider.getQMContext().getAppId();
        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
	}
	
	/**
	 * Updates a DralaTix database from JSON
	 * 
	 * @param locale
	 * The locale for the updated data
	 * 
	 * @return True if the JSON update was successful. False otherwise.
	 */
	@Override
	public boolean update(String locale) {
		// Starts true and is cleared by the failed-insert branch or by any catch below.
		boolean isSuccess = true;
        boolean isParseSuccess;
        try {
            // The whole delta arrives as one string before any parsing; network failures surface
            // as NetworkManagerException.
            String resultString = mDataUpdateNetworkHelper.getDeltaDB(locale);
            JSONObject resultObject = createJSONObject(resultString);
            long vintageTimeStamp = resultObject.getLong(JSON_RESULT_KEY_VINTAGE);
            JSONObject deltaJSONObject = resultObject.getJSONObject(JSON_RESULT_KEY_DELTA);
            isParseSuccess = parseAndInsertDeltaJSON(locale, deltaJSONObject);
            // The vintage is stored only after a successful insert, so a failed or cancelled run
            // leaves the previously saved value in place.
            if(isParseSuccess){
                //SAVE THE UPDATE VINTAGE
                mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), 
                        locale, vintageTimeStamp);
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("Update successful, saving vintage = " + vintageTimeStamp);
            }else{
                isSuccess = false;
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("Update failed for vintage = " + vintageTimeStamp);
            }
        } catch (NetworkManagerException e) {
            // Network errors get a fixed backend detail text whatever their cause.
            logJSONUpdateError(locale, e, "Network Error encountered while trying to perform a JSON update", "JSON is null or blank");
            isSuccess = false;
        } catch (JSONException e){
            logJSONUpdateError(locale, e, "JSON Error encountered while trying to perform a JSON update", "JSON delta returned is not parseable");
            isSuccess = false;
        } catch (Exception e){
            logJSONUpdateError(locale, e, 
                    "Unexpected Error encountered while trying to perform a JSON update", 
                    "Unexpected Error encountered while trying to perform a JSON update, " + e.getMessage());
            isSuccess = false;
        }
        
        // Runs on every path and sends whatever entries were begun during this run, including
        // those begun inside parseAndInsertDeltaJSON.
        logBuilder.log();
        
        return isSuccess;
	}
	
	/**
	 * Inserts the delta records of every table key into the database within a single transaction.
	 * 
	 * @param locale the locale of the database to update.
	 * @param deltaJSONObject the delta JSON object, mapping table keys to arrays of records.
	 * @return True if no error occurred during the update. False otherwise.
	 * @throws JSONException if error parsing input string
	 */
	boolean parseAndInsertDeltaJSON(String locale, JSONObject deltaJSONObject) throws JSONException {
        // Start time for the elapsed time in the completion log.
        long startingTimestamp = System.currentTimeMillis();
        boolean shouldAbortParseInsert = false;
        boolean errorDuringUpdate = false;
        
        // Total size of attempted DB update, reported in the start and completion logs.
        int totalNumberBytesToProcess = deltaJSONObject.toString().getBytes().length;

        boolean result;
        
        // When cancel is requested before parsing, nothing is written and the result is false.
        if(mCancelIndicator.isCancelRequested()) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("JSON Update cancel requested before parsing began.");
            result = false;
        } else {
	        logStartOfDeltaUpdate(deltaJSONObject, totalNumberBytesToProcess);
	        
	        // The database and the mapper are both obtained for this app-id and locale context.
	        QMDBContext dbContext = getDBContext(locale);
	        QMDatabase qmDatabase = mDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
	        QMObjectJSONPimper pimper = null;
	        // Incremented once per table key and once per saved record; it is the progress
	        // numerator and the record count in the completion log.
	        long totalNumberOfRecordsProcessed = 0;
	
	        // Progress denominator; counts only records held in array-valued keys.
	        long totalNumberOfRecords = getTotalNumberOfRecordsToBeInserted(deltaJSONObject);
	        
	        // An exception from creating the mapper or beginning the transaction lands in the
	        // outer catch and fails the run; the finally block still ends a transaction if one is
	        // open.
	        try {
	            //O-R mapper provisioning
	            pimper = getQPObjectJSONHelper(dbContext);
	            
	            //store the changes
	            qmDatabase.beginTransaction();

	            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("DB transaction started");
	            
	            Iterator<String> deltaKeysIter = deltaJSONObject.keys();
	            // The loop ends early only when an SQLite error or a cancel sets the abort flag;
	            // other errors move on to the next record or table.
	            while(deltaKeysIter.hasNext() && !shouldAbortParseInsert){
		            final String tableKey = deltaKeysIter.next();
	            	++totalNumberOfRecordsProcessed;
	            	// Report percentage complete after each table.
	            	int progressPercentage = (int) (((float) totalNumberOfRecordsProcessed / totalNumberOfRecords)
	            									* 100);
					mProgressReporter.updateProgress(progressPercentage);
	            	
		            try{
		            	
			            // Keys whose value is not an array are skipped without an error, the same
			            // rule the record count uses.
			            JSONArray keyRecords = deltaJSONObject.optJSONArray(tableKey);
			            if(keyRecords == null){
			            	continue;
			            }
			            int size = keyRecords.length();
			
				        for(int x = 0; x < size; x++){
				            JSONObject obj = keyRecords.getJSONObject(x);
				        	try {
				        		// Each record is saved under its table key; the catches below sort
				        		// failures by type, and only an SQLite error or a cancel stops all
				        		// tables.
				        		pimper.save(tableKey, obj);
				        		++totalNumberOfRecordsProcessed;
				        	} catch(NullPointerException npe){
					            // A NullPointerException from save is logged as a key with no
					            // mapped object, with error number "2", but does not set the error
					            // flag, so the transaction can still commit.
					            logJSONParseError(locale, npe,
					            				  "Received JSON object with no corresponding object defined key: " + tableKey,
					            				  "2",
					            				  "Received JSON object with no corresponding object defined key "+tableKey,
					            				  "JSON String " + obj.toString());
					            // Skip the remaining records of this table.
					            break;
					        } catch (UnknownTableColumnException tce) {
					        	// An unknown column is logged with error number "3" and posted on
					        	// the event bus as an UnknownTableColumnEvent; as in the case
					        	// above, the rest of this table is dropped without failing the
					        	// run.
					        	String errorMessage = String.format("Invalid reference to column [%s] in table [%s] during JSON update.", tce.getUnknownColumnName(), tce.getTableName());
					        	logJSONParseError(locale, tce, errorMessage, "3", errorMessage, "JSON String " + obj.toString());
					        	
					            QMInvalidStateEvent event = new UnknownTableColumnEvent(mContextProvider.getQMContext(), errorMessage);
					            QMEventBus.getInstance().post(event);
					            break;
					        } catch(SQLiteException sqe){
	
					        	// Sets both flags, so the while loop stops after this table and
					        	// the transaction is not marked successful.
					        	errorDuringUpdate = true;
					        	shouldAbortParseInsert = true;
					        	
					            logJSONParseError(locale, sqe, 
					            				  "Could not initialize or commit JSON Update for table "+ tableKey,
					            				  "1",
					            				  "JSON DB Update failed with key "+tableKey,
					            				  String.format("[key: %s] %s - JSON String %s", tableKey, sqe.getMessage(), obj.toString()));
					            break;
					        } catch(Exception e){
	
					        	// Fails the run but does not break, so the remaining records of
					        	// this table are still tried; the transaction will not be marked
					        	// successful.
					        	errorDuringUpdate = true;
					        	
					            logJSONParseError(locale, e,
					            				  "Could not initialize or commit JSON Update for table "+ tableKey,
					            				  "1",
					            				  "JSON DB Update failed with key "+tableKey,
					            				  String.format("[key: %s] %s - JSON String %s", tableKey, e.getMessage(), obj.toString()));
					        } 

				        	// A cancel fails the run and stops every table; records already saved
				        	// stay in the uncommitted transaction.
				        	if(mCancelIndicator.isCancelRequested()) {
				        		QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("JSON Update canceled during insertion.");
				        		errorDuringUpdate = true;
				        		shouldAbortParseInsert = true;
				        		break;
				        	}
				        	
				        	// Called after each record that did not break out, while the
				        	// transaction is still open, with 5000 as its argument.
				        	qmDatabase.yieldIfContendedSafely(5000);
				        	
		                }
			        }catch(Exception ex){
		        		// Catches errors outside save, such as an array element that is not a JSON
		        		// object; the run fails and moves on to the next table.
		        		errorDuringUpdate = true;
			            logJSONParseError(locale, ex,
			            				  ex.getMessage(),
			            				  "1",
			            				  "JSON DB Update failed with key "+tableKey,
			            				  String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, ex.getMessage()));
			        }
	            }
	            
            	// Needs both an open transaction and no error; e.g. one SQLite error in any table
            	// leaves the flag set, so the finally block ends the transaction without the
            	// success mark.
            	final boolean updateCompletedSuccessfully = qmDatabase.inTransaction() && !errorDuringUpdate;
            	if(updateCompletedSuccessfully) {
    	            //if we reached here, commit and allow for the DB to transition to it's new state    		
    	            qmDatabase.setTransactionSuccessful();
    	            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("JSON Update final transaction was successful");
            	}
            	else {
    	            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i("JSON Update final transaction failed");
            	}
	            // Transaction will be ended in finally block.
	        } catch (Exception e) {
	        	// Reached when creating the mapper, beginning the transaction or the commit step
	        	// throws.
	        	errorDuringUpdate = true;
	            //failure for transaction, log to backend
	            logJSONParseError(locale, e, e.getMessage(), 
	            				  "1",
	            				  "JSON DB Update failed.", 
	            				  String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, e.getMessage()));
	            // Transaction will be ended in finally block.
	        } finally{

	        	// Once created, the mapper is invalidated on every path, before the transaction is
	        	// ended.
	        	if(pimper != null) {
	        		pimper.invalidate();
	        	}

	        	try {
        			// Guarded so the end is skipped when no transaction is open; endTransaction
        			// can throw InterruptedException, which is only logged.
        			if(qmDatabase.inTransaction()){
        				QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
																  .key(LOG_KEY_JSON_UPDATE)
																  .i("JSON Update transaction ended.");
        				qmDatabase.endTransaction();
        			}
				} catch (InterruptedException e) {
		            QL.with(mContextProvider.getQMContext(), QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).e("DB Sempahore could not end for JSON Update");
				}
        	}
	        
	        // Runs after the transaction has been ended, so the elapsed time includes ending it.
	        reportJSONUpdateCompletionStatus(startingTimestamp, errorDuringUpdate, totalNumberBytesToProcess, totalNumberOfRecordsProcessed);
	         
	        // A cancel also sets the error flag, so a cancelled run returns false here.
	        result = !errorDuringUpdate;
        }
         
        return result;
    }
	
	protected QMDBContext getDBContext(String locale){
		
        // Builds a fresh context from the provider's current app id, unlike mAppId, which is fixed
        // at construction.
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
		
	}

    void logStartOfDeltaUpdate(JSONObject deltaJSONObject,
                                       int totalNumberBytesToProcess) {
    	
        // size is the character count of the serialized delta, while # of bytes is its length in
        // the platform default charset; e.g. one "é" among ASCII text makes the byte count one
        // higher than size under UTF-8.
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).
        											   key(LOG_KEY_JSON_UPDATE).
        											   i(String.format(Locale.getDefault(),
        													   		   "JSON data insertion starting [size=%d bytes, # of bytes=%d]",
        													   		   deltaJSONObject.toString().length(), totalNumberBytesToProcess));
    }
    
    long getTotalNumberOfRecordsToBeInserted(JSONObject deltaJSONObject) {
    	// Sums the lengths of array-valued keys, e.g. {"a":[{},{}],"b":[{}],"c":5} gives 3.
    	long totalNumberOfRecords = 0;
    	
    	Iterator<String> deltaKeysIter = deltaJSONObject.keys();
        
        while(deltaKeysIter.hasNext()){
            final String tableKey = deltaKeysIter.next();
            JSONArray keyRecords = deltaJSONObject.optJSONArray(tableKey);
            // Keys without an array of records are skipped during insertion as well.
            if(keyRecords != null){
                totalNumberOfRecords += keyRecords.length();
            }
        }
        
        return totalNumberOfRecords;
    }
    
    void reportJSONUpdateCompletionStatus(long startingTimestamp,
                                          boolean errorDuringUpdate, 
                                          int totalNumberBytesToProcess,
                                          long totalNumberOfRecordsProcessed) {
        long elapsedTimeForUpdate = System.currentTimeMillis() - startingTimestamp;
        
        String completionStatus;
        
        // The cancel flag is read again here and checked first, so a cancel requested after the
        // loop reports "cancelled" even if the transaction was marked successful; otherwise the
        // error flag chooses "failed" or "finished".
        if(mCancelIndicator.isCancelRequested()) {
        	completionStatus = "cancelled";
        }
        else if(errorDuringUpdate) {
        	completionStatus = "failed";
        }
        else {
        	completionStatus = "finished";
        }
        
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).
        	key(LOG_KEY_JSON_UPDATE).
        	i(String.format(Locale.getDefault(), 
        					"Update %s for JSON [size=%d bytes, elapsedTime=%dms, # of records=%d]", 
        					completionStatus,
        					totalNumberBytesToProcess,
        					elapsedTimeForUpdate,
        					totalNumberOfRecordsProcessed));
    }
    
    void logJSONParseError(String locale,
    					   Exception e,
    					   String deviceLog,
                           String errorNum,
                           String serverLog,
                           String serverDetailLog) {
    	
        // Writes to the device log under both keys, then begins a backend entry with the given
        // error number; the entry is sent by the log() call in update.
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).e(deviceLog, e);

        logBuilder
            .begin()
            .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
            .errorNumber(errorNum)
            .logMessage(serverLog)
            .logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, serverDetailLog));
    	
    }
    
    void logJSONUpdateError(
    		String locale,
    		Exception e,
    		String deviceMsg,
    		String backendDetailMsg){
    	
    	// Unlike logJSONParseError, the device line carries only the DatabaseUpdate key, and the
    	// backend entry always uses error number "1" and a fixed message, with the caller's text
    	// only in the details.
    	QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e(deviceMsg, e);

        logBuilder
            .begin()
            .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
            .errorNumber("1")
            .logMessage("JSON DB Update failed." )
            .logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, backendDetailMsg ));
    }
	
    protected JSONObject createJSONObject(String resultString) throws JSONException{
    	
    	// Protected so a subclass can supply the parsed response; a malformed string throws
    	// JSONException, which update logs as an unparseable delta.
    	return new JSONObject(resultString);
    	
    }
	
    protected QMObjectJSONPimper getQPObjectJSONHelper(QMDBContext dbContext) throws UnknownTableColumnException{
    	
		// Protected factory that passes the same "ConferenceDB" name that parseAndInsertDeltaJSON
		// uses; an UnknownTableColumnException thrown here is caught by that method's outer catch.
		return new QMObjectJSONPimper(dbContext, mDatabaseManager, "ConferenceDB");
		
	}

}
