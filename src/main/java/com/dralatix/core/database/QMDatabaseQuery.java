/*
 * Builds a SQLite SELECT statement from pieces gathered by chained setter calls and runs it on a
 * QMDatabase, returning a Cursor. Each setter either appends to or replaces one piece of state:
 * the select list, the FROM table, the WHERE list, joins, ORDER BY, GROUP BY or LIMIT.
 * buildQueryString then puts these pieces together in SQL clause order. The lowercased FROM table
 * also serves as the alias that prefixes select items, join conditions and ORDER BY terms.
 * setOrderBy reads mFrom at the moment it is called, so setFrom should come first. Static helpers
 * produce fragments for the setters, such as equality tests, IFNULL, LOWER/UPPER and a
 * first-letter CASE expression, and a nested Iterator adapts a Cursor through a converter
 * function.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public class QMDatabaseQuery {
    public enum JOIN_TYPE {
        LEFT_OUTER_JOIN,
        INNER_JOIN
    }

    /**
     * Comma-separated select list; setSelect appends to it, so repeated calls accumulate.
     */
    private String mSelect = "";
    /**
     * Either empty or " DISTINCT ", placed directly after SELECT.
     */
    private String mDistinct = "";
    /**
     * One entry per condition; buildQueryString joins the entries with AND.
     */
    protected ArrayList <String> mWhereClauses = new ArrayList <String>();
    /**
     * Used only when mJoin is blank.
     */
    private ArrayList<JoinClause> mJoinClauses = new ArrayList<JoinClause>();
    private ArrayList<OrderByClause> mOrderByClauses = new ArrayList<OrderByClause>();
    /**
     * Raw join text; when it is non-blank it replaces every entry in mJoinClauses.
     */
    private String mJoin = "";
    private String mFrom = "";

    /**
     * Finished ORDER BY text from setOrderBy or setOrderByExact; when it is non-blank,
     * mOrderByClauses is ignored.
     */
    private String mOrderBy = "";
    private String mLimit = "";
    private String mGroupBy = "";
    private String mSubquery = "";
    QMDBContext qmDBContext;

    protected final QMDatabaseManager databseManager;

    /**
     * Target of execute; with the one-argument constructor it has to be supplied through
     * setDatabase first.
     */
    private QMDatabase mDatabase;

    public QMDatabaseQuery(QMDBContext qmDatabaseContext, String dbName, QMDatabaseManager databaseManager) {
        this.databseManager = databaseManager;
        // The manager resolves the database with dbName attached, so queries can reach tables from
        // both.
        this.mDatabase = databaseManager.getQPDatabaseWithAttachedDB(qmDatabaseContext, dbName);
        this.qmDBContext = qmDatabaseContext;
    }

    public QMDatabaseQuery(QMDatabaseManager databaseManager) {
        this.databseManager = databaseManager;
    }

    public QMDatabaseQuery setDatabase(QMDatabase database) {
        this.mDatabase = database;
        return this;
    }

    /**
     * Example: setSelect("id") followed by setSelect("name", "age") leaves "id, name, age".
     */
    public QMDatabaseQuery setSelect(String... select) {
        for (String string : select) {
            if (!TextUtils.isEmpty(mSelect)) {
                mSelect += ", ";
            }
            mSelect += string;
        }
        return this;
    }

    /**
     * Each argument becomes its own parenthesized condition, so setWhere("a=1", "b=2") ends up as
     * "(a=1) AND (b=2)".
     */
    public QMDatabaseQuery setWhere(String... where) {
        int size = where.length;
        for (int i = 0; i < size; i++) {
            mWhereClauses.add("(" + where[i] + ")");
        }
        return this;
    }

    /**
     * All arguments become a single parenthesized OR group, ANDed with the other conditions; if
     * the joined text is blank, for example with no arguments, nothing is added.
     */
    public QMDatabaseQuery setWhereOr(String... where) {
        int size = where.length;
        String whereOrStmt = "";
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(whereOrStmt)) {
                whereOrStmt += " OR ";
            }
            whereOrStmt += where[i];
        }
        if (!TextUtils.isEmpty(whereOrStmt.trim())) {
            mWhereClauses.add("(" + whereOrStmt + ")");
        }
        return this;
    }

    public QMDatabaseQuery setFrom(String from) {
        mFrom = from;
        return this;
    }

    /**
     * The resulting text is used as written only if it contains "select" in any case; otherwise
     * buildQueryString appends its own alias after it.
     */
    public QMDatabaseQuery setFromUnion(String table1, String table2, String as) {
        mFrom = "(" + table1 + " UNION " + table2 + ") as " + as;
        return this;
    }

    /**
     * Unlike setWhere, this condition is not wrapped in parentheses.
     */
    public QMDatabaseQuery setIsNull(String tableName, String key) {
        mWhereClauses.add(tableName + "." + key + " IS NULL ");
        return this;
    }

    /**
     * sqlEscapeString quotes the value and doubles any embedded single quotes, so O'Neil becomes
     * 'O''Neil'; the key is inserted as is.
     */
    public QMDatabaseQuery setWhereClause(String key, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        mWhereClauses.add(key + "=" + s);
        return this;
    }

    public QMDatabaseQuery setNotWhereClause(String key, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        mWhereClauses.add(key + "!=" + s);
        return this;
    }

    public QMDatabaseQuery setWhereClause(String table, String key, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        mWhereClauses.add(table + "." + key + "=" + s);
        return this;
    }

    /**
     * Both sides are wrapped in LOWER, e.g. key name and value Bob give LOWER(name)=LOWER('Bob').
     */
    public QMDatabaseQuery setWhereLowerClause(String key, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        mWhereClauses.add(lowerFunction(key) + "=" + lowerFunction(s));
        return this;
    }

    /**
     * COLLATE NOCASE makes SQLite compare ASCII letters without regard to case.
     */
    public QMDatabaseQuery setWhereNoCaseClause(String key, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        mWhereClauses.add(key + "=" + s + " COLLATE NOCASE");
        return this;
    }

    public QMDatabaseQuery setWhereNoCaseClause(String key, String column, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        mWhereClauses.add(key + "." + column + "=" + s + " COLLATE NOCASE");
        return this;

    }

    public QMDatabaseQuery addDistinct() {
        mDistinct = " DISTINCT ";
        return this;
    }

    /**
     * Raw text such as "inner join X as x on ..."; when non-blank it takes precedence over every
     * setJoinClause call.
     */
    public QMDatabaseQuery setJoin(String join) {
        mJoin = join;
        return this;
    }

    /**
     * The join alias is the lowercased table name after its last dot, and the condition is
     * alias.joinOnColumn = fromAlias.joinOnColumn.
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String join, String joinOnColumn) {
        JoinClause jc = new JoinClause(type, join, joinOnColumn);
        mJoinClauses.add(jc);
        return this;
    }

    /**
     * overrideJoinColumn names the FROM-side column; if it contains a dot it is used verbatim
     * instead of being prefixed with the FROM alias.
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String join, String joinOnColumn, String overrideJoinColumn) {
        JoinClause jc = new JoinClause(type, join, null, joinOnColumn, overrideJoinColumn);
        mJoinClauses.add(jc);
        return this;
    }

    /**
     * The FROM side becomes overrideTableName.overrideJoinColumn and is used verbatim because it
     * contains a dot.
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String join, String joinOnColumn, String overrideTableName, String overrideJoinColumn) {
        JoinClause jc = new JoinClause(type, join, null, joinOnColumn, overrideTableName + "." + overrideJoinColumn);
        mJoinClauses.add(jc);
        return this;
    }

    /**
     * overrideTableName, lowercased, replaces the derived join alias; the join side of the
     * condition uses that alias.
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String joinTable, String overrideTableName, String joinOnColumn, String overrideTableName2, String overrideJoinColumn) {
        JoinClause jc = new JoinClause(type, joinTable, overrideTableName, joinOnColumn, overrideTableName2 + "." + overrideJoinColumn);
        mJoinClauses.add(jc);
        return this;
    }

    /**
     * joinStatement is the complete ON condition; the boolean only selects this overload and is
     * not stored.
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String joinTable, String joinStatement, boolean justForExample) {
        JoinClause jc = new JoinClause(type, joinTable, joinStatement, justForExample);
        mJoinClauses.add(jc);
        return this;

    }

    /**
     * Splits each term into an optional direction, an optional function wrapper and an optional
     * table prefix. A term without a prefix gets mFrom, as it stands now, and the pieces are then
     * reassembled. The elements of the caller's array are overwritten with the rewritten terms.
     * Example with mFrom "Song": "LOWER(title) DESC" gives function LOWER, column title and table
     * Song, producing "LOWER(Song.title) DESC".
     */
    public QMDatabaseQuery setOrderBy(String... orderBy) {
        String orderByString = "";

        for (int i = 0; i < orderBy.length; i++) {
            if (!TextUtils.isEmpty(orderByString)) {
                orderByString += ",";
            }
            String fromTable = "";
            String function = "";
            String orderDirection = "";
            // Without a ")", the first space separates the column from the direction; with one,
            // only the text from the last ")" onward is searched, so spaces inside function
            // arguments are kept.
            if (!orderBy[i].contains(")")) {
                int indexOfExtraSpace = orderBy[i].indexOf(" ");
                if (indexOfExtraSpace > -1) {
                    orderDirection = orderBy[i].substring(indexOfExtraSpace);
                    orderBy[i] = orderBy[i].substring(0, indexOfExtraSpace);
                }
            } else {
                int indexOfClosingFunctionBracket = orderBy[i].lastIndexOf(")");

                String orderByAfterBracket = orderBy[i].substring(indexOfClosingFunctionBracket);
                int indexOfExtraSpace = orderByAfterBracket.indexOf(" ");
                if (indexOfExtraSpace > -1) {
                    orderDirection = orderByAfterBracket.substring(indexOfExtraSpace);
                    orderBy[i] = orderBy[i].substring(0, indexOfClosingFunctionBracket+1);
                }
            }
            // Only the text between the first "(" and the first ")" is kept as the column.
            int indexOfStartBracket = orderBy[i].indexOf("(");
            int indexOfEndBracket = orderBy[i].indexOf(")");
            if (indexOfStartBracket > -1 && indexOfEndBracket > -1) {
                function = orderBy[i].substring(0, indexOfStartBracket);
                orderBy[i] = orderBy[i].substring(indexOfStartBracket + 1, indexOfEndBracket);
            }

            int indexOfDot = orderBy[i].indexOf(".");
            if (indexOfDot > -1) {
                fromTable = orderBy[i].substring(0, indexOfDot);
                orderBy[i] = orderBy[i].substring(indexOfDot + 1);
            }

            if (TextUtils.isEmpty(fromTable)) {
                fromTable = mFrom;
            }

            // Terms that contain " as " receive no table prefix.
            if (!orderBy[i].contains(" as ")) {
                orderBy[i] = fromTable + "." + orderBy[i];
            }
            if (!TextUtils.isEmpty(function)) {
                orderBy[i] = function + "(" + orderBy[i] + ")";
            }
            orderBy[i] += orderDirection;
            orderByString += orderBy[i];
        }
        // New terms are added after any earlier ORDER BY text, separated by ", ".
        if (!TextUtils.isEmpty(orderByString)) {
            if (TextUtils.isEmpty(mOrderBy)) {
                mOrderBy = orderByString;
            } else {
                mOrderBy += ", " + orderByString;
            }
        }
        return this;
    }

    /**
     * Terms are joined verbatim with commas and get no prefixing or parsing.
     */
    public QMDatabaseQuery setOrderByExact(String... orderBy) {
        String orderByString = "";

        for (int i = 0; i < orderBy.length; i++) {
            if (!TextUtils.isEmpty(orderByString)) {
                orderByString += ",";
            }
            orderByString += orderBy[i];
        }
        if (!TextUtils.isEmpty(orderByString)) {
            if (TextUtils.isEmpty(mOrderBy)) {
                mOrderBy = orderByString;
            } else {
                mOrderBy += ", " + orderByString;
            }
        }
        return this;
    }

    /**
     * Resolved at build time against the FROM table current then; used only when mOrderBy is
     * empty.
     */
    public QMDatabaseQuery setOrderByWithOverride(String orderBy, String tableName) {
        OrderByClause obc = new OrderByClause(orderBy, tableName);
        mOrderByClauses.add(obc);
        return this;
    }

    public QMDatabaseQuery setLimit(String limit) {
        mLimit = limit;
        return this;
    }

    public QMDatabaseQuery setLimit(int offset, int totalAmount) {
        // SQLite's "offset, count" form, so setLimit(20, 10) skips 20 rows and returns up to 10.
        mLimit = offset + ", " + totalAmount;
        return this;
    }

    public QMDatabaseQuery setGroupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public Cursor execute(String queryStmt) {
        return mDatabase.runQuery(queryStmt);
    }

    public Cursor execute() {
        String query = buildQueryString();
        return execute(query);
    }

    /**
     * Returns null unless both mFrom and mSelect are non-empty. Clauses are added in the order
     * SELECT, FROM, joins, WHERE, GROUP BY, ORDER BY, LIMIT.
     */
    public String buildQueryString() {
        String stmt = null;
        if (!TextUtils.isEmpty(mFrom) && !TextUtils.isEmpty(mSelect)) {
            // The FROM alias is prefixed only onto a select list with no dot and no bracket, and
            // it attaches to the first item only: select "id, name" from "Song" gives "SELECT
            // song.id, name".
            if (mSelect.contains(".")) {
                stmt = "SELECT " + mDistinct + mSelect;
            } else if (!mSelect.contains("(")) {
                stmt = "SELECT " + mDistinct + mFrom.toLowerCase() + "." + mSelect;
            } else {
                stmt = "SELECT " + mDistinct + mSelect;
            }
            // FROM text containing "select" is treated as a subquery that carries its own alias; a
            // plain table is aliased by its lowercased name, e.g. "FROM Song as song".
            if (mFrom.toLowerCase().contains("select")) {
                stmt += " FROM " + mFrom;
            } else {
                stmt += " FROM " + mFrom + " as " + mFrom.toLowerCase();
            }

            if(!TextUtils.isEmpty(mJoin.trim())) {
                stmt += " " + mJoin;
            } else if (mJoinClauses.size() > 0){
                for (int i = 0; i < mJoinClauses.size(); i++) {
                    JoinClause _jc = mJoinClauses.get(i);
                    // A null override means the alias is derived from the table name after its
                    // last dot, so a table in an attached database still gets a short alias.
                    String joinTable = _jc.overrideTableName;

                    if (joinTable == null) {
                        int indexOfDotInJoinName = _jc.table.lastIndexOf(".");
                        joinTable = _jc.table;
                        if (indexOfDotInJoinName > -1) {
                            joinTable = joinTable.substring(indexOfDotInJoinName + 1);
                        }
                    }

                    String jc = "";
                    // Example: setJoinClause(LEFT_OUTER_JOIN, "db2.Album", "albumId") with FROM
                    // Song gives "left outer join db2.Album as album on album.albumId =
                    // song.albumId".
                    if (TextUtils.isEmpty(_jc.joinStatement)) {
                        String fromTableWithColumOverrideAlias = mFrom.toLowerCase() + "." + _jc.onParameterWithOverwrittenColumn;
                        if (_jc.onParameterWithOverwrittenColumn.contains(".")) {
                            fromTableWithColumOverrideAlias = _jc.onParameterWithOverwrittenColumn;
                        }

                        jc = _jc.getJoinType() + " " + _jc.table + " as " + joinTable.toLowerCase() + " on " + joinTable.toLowerCase() + "." + _jc.onParameter + " = " + fromTableWithColumOverrideAlias + " ";
                    } else {
                        jc = _jc.getJoinType() + " " + _jc.table + " as " + joinTable.toLowerCase() + " on " + _jc.joinStatement;

                    }

                    stmt += " " + jc;
                }
            }

            if (mWhereClauses.size() > 0) {
                String where = " WHERE ";
                for (int i = 0; i < mWhereClauses.size(); i++) {
                    if (i > 0) {
                        where += " AND ";
                    }
                    where += mWhereClauses.get(i);
                }
                stmt += where;
            }

            
            if (!TextUtils.isEmpty(mGroupBy.trim())) {
                stmt += " GROUP BY " + mGroupBy;
            }

            // Text built by setOrderBy or setOrderByExact wins over the clauses from
            // setOrderByWithOverride.
            if (!TextUtils.isEmpty(mOrderBy.trim())) {
                stmt += " ORDER BY " + mOrderBy;
            } else if (mOrderByClauses.size() > 0) {
                String orderByClausePreFix = " ORDER BY ";
                String orderByClause = "";
                for (int i = 0; i < mOrderByClauses.size(); i++) {
                    if (!TextUtils.isEmpty(orderByClause)) {
                        orderByClause += ",";
                    }
                    OrderByClause _obc = mOrderByClauses.get(i);
                    // Clauses with no table override take the FROM table as it is at build time.
                    String order_by = _obc.getOrderBy(mFrom);
                    orderByClause += order_by;
                }

                orderByClause = orderByClausePreFix + orderByClause;
                stmt += orderByClause;
            }

            if (!TextUtils.isEmpty(mLimit.trim())) {
                stmt += " LIMIT " + mLimit;
            }
        }
        return stmt;
    }

    /**
     * The lowercased table name matches the alias buildQueryString gives the FROM table.
     */
    public static String createParameter(String tableName, String key, String value) {
        String s = DatabaseUtils.sqlEscapeString(value);
        return tableName.toLowerCase() + "." + key + "=" + s;
    }

    /**
     * Both table names are lowercased so they match the aliases produced by buildQueryString.
     */
    public static String createParameter(String fromTableName, String fromKey, String toTableName, String toKey) {
        return fromTableName.toLowerCase() + "." + fromKey + "=" + toTableName.toLowerCase() + "." + toKey;
    }

    /**
     * Unlike the other createParameter overloads, the table name is not lowercased here.
     */
    public static final String createParameter(final String tableName, final String columnName) {
        return tableName + "." + columnName;
    }

    public static final String noCase(final String columnName) {
        return  columnName + " COLLATE NOCASE";
    }

    /**
     * Returns the second column's value when the first one is NULL.
     */
    public static final String ifNull(final String tablename, final String columnName1, final String tablename2, final String columnName2) {
        return ifNull(tablename + "." + columnName1, tablename2 + "." + columnName2);
    }

    public static final String ifNull(final String columnName1, final String columnName2) {
        return "IFNULL(" + columnName1 + "," + columnName2 + ")";
    }

    public static final String lowerFunction(final String columnName) {
        return "LOWER(" + columnName + ")";
    }

    public static final String upperFunction(final String columnName) {
        return "UPPER(" + columnName + ")";
    }

    /**
     * Builds a CASE expression on the first character of the column. Accented uppercase Latin
     * letters map to their base letter, accented lowercase letters to the lowercase base, and any
     * other character is returned unchanged. For example, "Émile" yields 'E' and "zeta" yields
     * 'z'.
     */
    public static final String indexLetter(final String columnName) {
        return "CASE" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('À', 'Á', 'Â', 'Ã', 'Ä', 'Å', 'Æ') THEN 'A'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ç') THEN 'C'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ð') THEN 'D'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('È', 'É', 'Ê', 'Ë') THEN 'E'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ì', 'Í', 'Î', 'Ï') THEN 'I'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ñ') THEN 'N'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ò', 'Ó', 'Ô', 'Õ', 'Ö', 'Ø', 'Œ') THEN 'O'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Š', 'ß') THEN 'S'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ù', 'Ú', 'Û', 'Ü') THEN 'U'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ý', 'Ÿ') THEN 'Y'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('Ž') THEN 'Z'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('à', 'á', 'â', 'ã', 'ä', 'å', 'æ') THEN 'a'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ç') THEN 'c'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ð') THEN 'd'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('è', 'é', 'ê', 'ë') THEN 'e'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ì', 'í', 'î', 'ï') THEN 'i'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ñ') THEN 'n'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ò', 'ó', 'ô', 'õ', 'ö', 'ø', 'œ') THEN 'o'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('š') THEN 's'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ù', 'ú', 'û', 'ü') THEN 'u'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ý', 'ÿ') THEN 'y'" +
        "  WHEN SUBSTR(" + columnName + ",1,1) IN ('ž') THEN 'z'" +
        "  ELSE SUBSTR(" + columnName + ",1,1)" + " " +
        "END";
    }



    /**
     * Holds one join; a null overrideTableName means the alias is derived from table, and a
     * non-empty joinStatement switches to the raw ON branch.
     */
    private class JoinClause {
        public JOIN_TYPE type = JOIN_TYPE.LEFT_OUTER_JOIN;
        public String table = "";
        public String overrideTableName = "";
        public String onParameter = "";
        public String onParameterWithOverwrittenColumn = "";
        public String joinStatement = "";

        /**
         * The same column name is used on both the join side and the FROM side.
         */
        public JoinClause(JOIN_TYPE type, String table, String onParameter) {
            this.type = type;
            this.table = table;
            this.overrideTableName = null;
            this.onParameter = onParameter;
            this.onParameterWithOverwrittenColumn = onParameter;
        }

        public JoinClause(JOIN_TYPE type, String table, String overrideTableName, String onParameter, String overrideParameter) {
            this.type = type;
            this.table = table;
            this.overrideTableName = overrideTableName;
            this.onParameter = onParameter;
            this.onParameterWithOverwrittenColumn = overrideParameter;
        }

        /**
         * onParameter and onParameterWithOverwrittenColumn keep their "" defaults;
         * buildQueryString does not read them when joinStatement is non-empty.
         */
        public JoinClause(JOIN_TYPE type, String table, String joinStatement, boolean justForExample) {
            this.type = type;
            this.table = table;
            this.overrideTableName = null;
            this.joinStatement = joinStatement;
        }

        /**
         * Returns lowercase SQL keywords for the two enum constants.
         */
        public String getJoinType() {
            String joinType = "";
            switch(type) {
                case LEFT_OUTER_JOIN :
                    joinType = "left outer join";
                    break;
                case INNER_JOIN :
                    joinType = "inner join";
                    break;
            }
            return joinType;
        }
    }

    /**
     * Holds one ORDER BY term that is resolved against a table only when the query is built.
     */
    private class OrderByClause {
        public String orderBy = "";
        public String tableOverWrite = "";
        public String function = "";
        public String orderDirection = "";

        /**
         * The direction is cut at the first space. Function detection then reads the original
         * argument, direction included, and requires "(" after position 0. Example: "UPPER(name)
         * ASC" gives direction " ASC", function UPPER and column name.
         */
        public OrderByClause(String orderBy, String tableOverWrite) {
            this.orderBy = orderBy;
            this.tableOverWrite = tableOverWrite;
            int indexOfExtraSpace = orderBy.indexOf(" ");
            if (indexOfExtraSpace > -1) {
                orderDirection = orderBy.substring(indexOfExtraSpace);
                this.orderBy = orderBy.substring(0, indexOfExtraSpace);
            }

            int indexOfStartBracket = orderBy.indexOf("(");
            int indexOfEndBracket = orderBy.indexOf(")");
            if (indexOfStartBracket > 0 && indexOfEndBracket > 0) {
                function = orderBy.substring(0, indexOfStartBracket);
                this.orderBy = orderBy.substring(indexOfStartBracket + 1, indexOfEndBracket);
            }
        }

        /**
         * CASE expressions are used verbatim; other terms are prefixed with the lowercased
         * override table or FROM table, re-wrapped in the function, and followed by the direction.
         * Example with FROM Song: " UPPER(song.name) ASC".
         */
        public String getOrderBy(String fromTable) {
            String orderString;
            if (orderBy.toLowerCase().trim().startsWith("case")) {
                orderString = orderBy;
            } else if (TextUtils.isEmpty(tableOverWrite)) {
                orderString = " " + fromTable.toLowerCase() + "." + orderBy;
            } else {
                orderString = " " + tableOverWrite.toLowerCase() + "." + orderBy;
            }

            if (!TextUtils.isEmpty(function)) {
                orderString = " " + function + "(" + orderString.trim() + ")";

            }

            return orderString + orderDirection;
        }
    }

    /**
     * Adapts a Cursor to java.util.Iterator, turning rows into T through the converter.
     */
    public class Iterator<T> implements java.util.Iterator<T> {

        private Cursor cursor;
        private Function<Cursor, T> converter;

        public Iterator(Cursor cursor,
                        Function<Cursor, T> converter) {
            this.cursor = cursor;
            this.converter = converter;
        }

        @Override public boolean hasNext() {
            // Reports more elements until the cursor is positioned past its last row.
            return !cursor.isAfterLast();
        }

        @Override public T next() {
            T t = null;
            // A converter failure is rethrown unchecked to the caller.
            try {
                // Converts the row at the cursor's current position.
                t = converter.apply(cursor);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return t;
        }
    }

}
