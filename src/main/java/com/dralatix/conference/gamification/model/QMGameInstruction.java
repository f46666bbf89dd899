/*
 * Gives typed access to one GameInstructions row: every getter and setter goes through the
 * inherited data mapper with the column-name constants as keys. Six columns are text and sortOrder
 * is an integer. The constructors forward their source unchanged to QMObject; GameCenterDAO is
 * typed to this class, so its plain init methods return these objects.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the GameInstructions table in ConferenceDB: how to earn points with one activity.
 * gameInstructionKey names the activity (a QMGamificationComponent.GAME_INSTRUCTION_KEY name),
 * type joins it to GameActivity, and icon is the image shown beside the title and content.
 */
public class QMGameInstruction extends QMObject {

    public static final String TABLE_NAME = "GameInstructions";

    @QMTestColumn(type=String.class)
    public static final String GameInstructionId = "gameInstructionId";

    @QMTestColumn(type=String.class)
    public static final String GameInstructionKey = "gameInstructionKey";

    @QMTestColumn(type=String.class)
    public static final String Title = "title";

    @QMTestColumn(type=String.class)
    public static final String Content = "content";

    @QMTestColumn(type=String.class)
    public static final String Icon = "icon";

    /**
     * Holds the same text as GameActivity.type; equal values tie an instruction to the activity
     * that must be switched on for it to be listed.
     */
    @QMTestColumn(type=String.class)
    public static final String Type = "type";

    /**
     * Declared Integer, the only non-text column; instructions sharing a value are ordered by
     * title instead.
     */
    @QMTestColumn(type=Integer.class)
    public static final String SortOrder = "sortOrder";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Same ConferenceDB database as GameActivity, the table this row is matched against by
        // type.
        return "ConferenceDB";
    }

    public QMGameInstruction(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMGameInstruction(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMGameInstruction(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMGameInstruction(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMGameInstruction(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMGameInstruction(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getGameInstructionId() {
        return getDataMapper().getString(GameInstructionId);
    }

    public void setGameInstructionId(String gameInstructionId) {
        getDataMapper().setValue(GameInstructionId, gameInstructionId);
    }

    public String getGameInstructionKey() {
        return getDataMapper().getString(GameInstructionKey);
    }

    public void setGameInstructionKey(String gameInstructionKey) {
        getDataMapper().setValue(GameInstructionKey, gameInstructionKey);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getContent() {
        return getDataMapper().getString(Content);
    }

    public void setContent(String content) {
        getDataMapper().setValue(Content, content);
    }

    public String getIcon() {
        return getDataMapper().getString(Icon);
    }

    public void setIcon(String icon) {
        getDataMapper().setValue(Icon, icon);
    }

    public String getType() {
        return getDataMapper().getString(Type);
    }

    public void setType(String type) {
        getDataMapper().setValue(Type, type);
    }

    /**
     * Returns an int, so the value comes from the mapper's getInt rather than getString as for the
     * other fields.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    /**
     * Stores the int as given; no range is enforced here, so negative or duplicate orders are
     * possible and ties fall back to title.
     */
    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }
}
