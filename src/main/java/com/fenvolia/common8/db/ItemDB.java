/*
 * Base SQLite helper that stores one kind of list item per table, with an id text column, an
 * optional name column and whatever columns a subclass adds. Subclasses give the table name, the
 * extra column definitions and the mapping between item and row through fillContentValues and
 * fillItem; the insert, update and select methods wrap these with the id and name handling. Every
 * read loop goes through selectFromCursor, which builds one item and advances the cursor, so each
 * loop ends once the cursor passes the last row. Static helpers build CREATE TABLE and ALTER TABLE
 * text for onCreate and upgrades, and backup and restore copy the database file to and from a
 * folder on external storage.
 */
package com.fenvolia.common8.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Pair;

import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * TArrayList is the list type the reads return, TItem the stored item and TControl the control
 * type tied to the item; this class itself only uses the item's id and name getters and setters.
 */
public abstract class ItemDB<TArrayList extends ArrayList<TItem>, TItem extends  ArrayListAdapterItem<TArrayList,TItem,TControl>, TControl extends ArrayListAdapterControl<TItem,TArrayList,TControl>> extends SQLiteOpenHelper {
    protected static final String COLUMN_ID = "id";
    protected static final String COLUMN_NAME = "name"; //This column might not be used if includeNameColumn() returns false
    /**
     * Passed to SQLiteOpenHelper; also locates the live database file and serves as the default
     * backup file name.
     */
    private String databaseName;
    /**
     * Lock taken only by select(String); every other read and write here runs without it.
     */
    private Object sync = new Object();
    protected Context context;

    protected ItemDB(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; a subclass that keeps several tables
        // overrides getCreateTableStrings so each CREATE statement runs here.
        ArrayList<String> tableCreateStrings = getCreateTableStrings();
        for (String tableCreateString : tableCreateStrings) {
            db.execSQL(tableCreateString);
        }
    }

    protected ArrayList<String> getCreateTableStrings() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getCreateTableString());
        return strings;
    }

    /**
     * Removes every row of getTableName() only; other tables created through getCreateTableStrings
     * keep their rows.
     */
    public int clear() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(getTableName(), null, null);
    }

    public void delete(TItem item) {
        delete(item.getAdapterItemId().toString());
    }

    public void delete(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(getTableName(), COLUMN_ID + " = ?", new String[]{id});
    }

    /**
     * Pairs whose second is null are left out of both the where string and its arguments, so with
     * all of them null the where string is empty and every row of the table is deleted, as in
     * clear().
     */
    public int deleteWithFilter(Pair<String,String>... args) {
        String whereString = getWhereString(args);
        String[] whereArgs = getWhereArgs(args);
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(getTableName(),whereString,whereArgs);
    }

    public void update(TItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The id column is not written; it only picks the rows to change, so every row sharing
        // that id gets the same values.
        if (includeNameColumn()) cv.put(COLUMN_NAME, item.getName());
        fillContentValues(cv, item);
        db.update(getTableName(), cv, COLUMN_ID + " = ?", new String[]{item.getAdapterItemId().toString()});
    }

    public void insertOrUpdate(TItem item) {
        // Costs a full read of the row by id first; a missing row means insert, a found one means
        // update.
        if (select(item.getAdapterItemId().toString()) == null)
            insert(item);
        else
            update(item);
    }

    public void insert(TItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String adapterItemId = item.getAdapterItemId().toString();
        // The id is stored as the text of getAdapterItemId(), the same form that select, update
        // and delete match against.
        cv.put(COLUMN_ID, adapterItemId);
        if (includeNameColumn()) cv.put(COLUMN_NAME, item.getName());
        fillContentValues(cv, item);
        db.insert(getTableName(), null, cv);
    }

    public void insertAll(TArrayList items) {
        // Each item is a separate insert call; nothing here checks for an id already in the table.
        for (TItem item : items) {
            insert(item);
        }
    }

    public TItem select(String id) {
        TItem item = null;
        Cursor cursor = null;
        synchronized (sync) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                cursor = db.query(getTableName(), null, COLUMN_ID + " = ?", new String[]{id}, null, null, null, null);
                cursor.moveToFirst();
                // selectFromCursor advances the cursor, which ends this loop; if several rows
                // share the id, item ends up holding the last one.
                while (!cursor.isAfterLast()) {
                    item = selectFromCursor(cursor);
                }
            } catch (SQLiteException ex) {
                throw ex;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return item;
        }
    }

    protected TItem selectFirstWithFilter(Pair<String, String>... args) {
        TArrayList itemsFiltered = selectWithFilter(args);
        // Reads every matching row and keeps only the first, or returns null when none match.
        return itemsFiltered.size()>0?itemsFiltered.get(0):null;
    }

    protected TArrayList selectWithFilter(Pair<String, String>... args) {
        return selectWithFilter(false,false,args);
    }

    /**
     * like wraps each value in % for a substring match, and caseInsensitive adds COLLATE NOCASE to
     * each comparison; both flags apply to every pair alike.
     */
    protected TArrayList selectWithFilter(boolean like,boolean caseInsensitive, Pair<String, String>... args) {
        TArrayList items = getEmptyItems();
        Cursor cursor = null;
        String whereString = getWhereString(like,caseInsensitive,args);
        String[] whereArgs = getWhereArgs(like,args);
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The distinct flag is true, so rows that are equal in every column come back once.
            cursor = db.query(true, getTableName(), null, whereString, whereArgs, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(selectFromCursor(cursor));
            }
            return items;
        } catch (SQLiteException ex) {
            // Errors go to notifyException instead of being thrown, and the list is returned with
            // whatever rows were read before the failure.
            notifyException(context, ex);
            return items;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private String[] getWhereArgs(Pair<String, String>... args) {
        return getWhereArgs(false,args);
    }
    /**
     * For pairs (a,"x"), (b,null), (c,"y") this gives ["x","y"], or ["%x%","%y%"] with like; the
     * order must match the placeholders from getWhereString.
     */
    private String[] getWhereArgs(boolean like,Pair<String, String>... args) {
        ArrayList<String> argsPairsNonNull = new ArrayList<>();
        for (Pair<String, String> argPair : args) {
            String second = argPair.second;
            if (second != null) {
                if (!like) {
                    argsPairsNonNull.add(second);
                } else {
                    argsPairsNonNull.add("%" + second + "%");
                }
            }
        }
        return argsPairsNonNull.toArray(new String[argsPairsNonNull.size()]);
    }

    private String getWhereString(Pair<String, String>... args) {
        return getWhereString(false,false,args);
    }
    /**
     * For pairs (a,"x"), (b,null), (c,"y") this gives "a = ? AND c = ?", or "a LIKE ? AND c LIKE
     * ?" with like; argsAdded keeps " AND " off the front when the first pairs are skipped.
     */
    private String getWhereString(boolean like,boolean caseInsensitive, Pair<String, String>... args) {
        StringBuilder whereStringBuilder = new StringBuilder();
        int argsAdded = 0;
        for (Pair<String, String> argPair : args) {
            if (argPair.second == null)
                continue;
            if (argsAdded > 0)
                whereStringBuilder.append(" AND ");
            whereStringBuilder.append(argPair.first);
            if (!like) {
                whereStringBuilder.append(" = ?");
            } else {
                whereStringBuilder.append(" LIKE ?");
            }
            // Added to each comparison, so every one of them ignores case.
            if (caseInsensitive)
                whereStringBuilder.append(" COLLATE NOCASE");
            argsAdded++;
        }
        return whereStringBuilder.toString();
    }

    public TArrayList selectAll() {
        Cursor cursor = null;
        TArrayList items = getEmptyItems();
        try {
            SQLiteDatabase db = this.getReadableDatabase();


            // No selection, so every row is read, with fully equal rows merged by the distinct
            // flag; on a read error the list may hold only part of the rows.
            cursor = db.query(true, getTableName(), null, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(selectFromCursor(cursor));
            }
        } catch (SQLiteException ex) {
            notifyException(context, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public ArrayList<String> selectDistinct(String column) {
        Cursor cursor = null;
        ArrayList<String> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();


            // Only the one column is queried with distinct set, so each value comes back once, in
            // no order the query asks for.
            cursor = db.query(true, getTableName(), new String[]{column}, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Unlike the item reads, this loop has to advance the cursor itself because
                // selectFromCursor is not used.
                String value = cursor.getString(cursor.getColumnIndex(column));
                items.add(value);
                cursor.moveToNext();
            }
        } catch (SQLiteException ex) {
            notifyException(context, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public TArrayList selectAllWithOrder(HashMap<String, String> orderBy) {
        Cursor cursor = null;
        StringBuilder orderByString = new StringBuilder();
        int orderBysAdded = 0;
        // Each key is a column and its value a direction, so {"name":"ASC"} gives "name ASC"; with
        // several keys the HashMap iteration order decides which column sorts first.
        for (String order : orderBy.keySet()) {
            if (orderBysAdded > 0)
                orderByString.append(",");
            orderByString.append(order).append(" ").append(orderBy.get(order));
            orderBysAdded++;
        }

        TArrayList items = getEmptyItems();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(true, getTableName(), null, null, null, null, null, orderByString.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(selectFromCursor(cursor));
            }
        } catch (SQLiteException ex) {
            notifyException(context, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public int count() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // count(*) always yields one row, so reading column 0 after moveToFirst is valid even
            // for an empty table; on error 0 is returned.
            cursor = db.rawQuery(String.format("SELECT count(*) from " + getTableName()), null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLiteException ex) {
            notifyException(context, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Reads id, then name when includeNameColumn() is true, then the subclass columns through
     * fillItem, and finally moves the cursor on by one row; every read loop in this class depends
     * on that last step to terminate.
     */
    public TItem selectFromCursor(Cursor cursor) {
        TItem item = getEmptyItem();
        item.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        if (includeNameColumn()) item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        fillItem(item,cursor);
        cursor.moveToNext();
        return item;
    }

    /**
     * Receives the SQLiteExceptions that the list reads and count catch.
     */
    protected abstract void notifyException(Context context,Throwable ex);

    protected abstract String getTableName();

    /**
     * Appends the subclass column definitions, each starting with a comma, as addTextColumn and
     * the other column helpers do.
     */
    protected abstract void addSpecificColumns(StringBuilder stringBuilder);

    /**
     * Called with the cursor on the row being read; it must not move the cursor, as
     * selectFromCursor advances it afterwards and a second move would skip rows.
     */
    protected abstract void fillItem(TItem item, Cursor cursor);

    /**
     * Puts the subclass columns for insert and update; id and name are added by the caller.
     */
    protected abstract void fillContentValues(ContentValues cv, TItem item);

    protected abstract TArrayList getEmptyItems();

    protected abstract TItem getEmptyItem();

    /**
     * Builds this table's statement from getTableName(), addSpecificColumns and
     * includeNameColumn(), with no foreign keys.
     */
    protected String getCreateTableString() {
        return getCreateTableString(getTableName(), new Action<StringBuilder>() {
            @Override
            public void run(StringBuilder stringBuilder) {
                addSpecificColumns(stringBuilder);
            }
        },includeNameColumn());
    }

    /**
     * Must give the same answer for the table's whole life, since create, insert, update and read
     * all check it to decide whether the name column exists.
     */
    protected boolean includeNameColumn() {
        return false;
    }

    protected static String getCreateTableString(String name, Action<StringBuilder> addSpecificColumns) {
        return getCreateTableString(name, addSpecificColumns,false);
    }

    protected static String getCreateTableString(String name, Action<StringBuilder> addSpecificColumns, boolean addName) {
        return getCreateTableString(name, addSpecificColumns, null,addName);
    }

    protected static String getCreateTableString(String name, Action<StringBuilder> addSpecificColumns, Action<StringBuilder> addForeignKeys) {
        return getCreateTableString(name,addSpecificColumns,addForeignKeys,false);
    }

    /**
     * With name "notes", addName true and a column action appending ",body TEXT", the result is
     * "CREATE TABLE notes (id TEXT,name TEXT,body TEXT);"; foreign keys follow the columns inside
     * the parentheses.
     */
    protected static String getCreateTableString(String name, Action<StringBuilder> addSpecificColumns, Action<StringBuilder> addForeignKeys, boolean addName) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ")
                .append(name)
                .append(" (")
                .append(COLUMN_ID).append(" TEXT");
        if (addName) addTextColumn(builder, COLUMN_NAME);
        addSpecificColumns.run(builder);
        if (addForeignKeys!=null)
            addForeignKeys.run(builder);
        builder.append(");");
        return builder.toString();
    }

    /**
     * Only the stored integer 1 reads as true; 0, 2 or a NULL column, which getInt reads as 0, all
     * give false.
     */
    protected boolean getBoolean(Cursor cursor, String column) {
        int iValue = cursor.getInt(cursor.getColumnIndex(column));
        return iValue == 1;
    }


    protected void addForeignKeys(StringBuilder builder) {

    }

    protected void onUpgradeNewTextColumn(SQLiteDatabase db,String columnName,int createdOnVersion,int currentVersion) {
        onUpgradeNewColumn(db, columnName, createdOnVersion, currentVersion, "TEXT");
    }

    public static void onUpgradeNewTextColumn(SQLiteDatabase db,String columnName,String tableName,int createdOnVersion,int currentVersion) {
        onUpgradeNewColumn(db, columnName,tableName, createdOnVersion, currentVersion, "TEXT");
    }

    protected void onUpgradeNewIntColumn(SQLiteDatabase db,String columnName,int createdOnVersion,int currentVersion) {
        onUpgradeNewColumn(db, columnName, createdOnVersion, currentVersion, "INTEGER");
    }

    public static void onUpgradeNewIntColumn(SQLiteDatabase db,String columnName,String tableName,int createdOnVersion,int currentVersion) {
        onUpgradeNewColumn(db, columnName,tableName, createdOnVersion, currentVersion, "INTEGER");
    }

    protected void onUpgradeNewNumberColumn(SQLiteDatabase db,String columnName,int createdOnVersion,int currentVersion) {
        onUpgradeNewColumn(db, columnName, createdOnVersion, currentVersion, "NUMBER");
    }

    public static void onUpgradeNewNumberColumn(SQLiteDatabase db,String columnName,String tableName,int createdOnVersion,int currentVersion) {
        onUpgradeNewColumn(db, columnName,tableName, createdOnVersion, currentVersion, "NUMBER");
    }

    protected void onUpgradeNewColumn(SQLiteDatabase db, String columnName, int createdOnVersion, int currentVersion, String type) {
        onUpgradeNewColumn(db,columnName,getTableName(),createdOnVersion,currentVersion,type);
    }

    /**
     * currentVersion is the version the database is upgrading from; a column created on version 3
     * is added when upgrading from 2 but skipped from 3, where onCreate already made it.
     */
    public static void onUpgradeNewColumn(SQLiteDatabase db, String columnName,String tableName, int createdOnVersion, int currentVersion, String type) {
        if (currentVersion < createdOnVersion) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type + ";");
        }
    }

    /**
     * Same version rule as onUpgradeNewColumn, running a full CREATE statement such as one from
     * getCreateTableString.
     */
    public static void onUpgradeNewTable(SQLiteDatabase db, String tableCreateString, int createdOnVersion, int currentVersion) {
        if (currentVersion < createdOnVersion) {
            db.execSQL(tableCreateString);
        }
    }

    /**
     * The leading comma lets this follow the id column or any earlier column directly.
     */
    protected static void addTextColumn(StringBuilder builder, String name) {
        builder.append("," + name + " TEXT");
    }

    protected static void addIntColumn(StringBuilder builder, String name) {
        builder.append("," + name + " INTEGER");
    }

    protected static void addNumberColumn(StringBuilder builder, String name) {
        builder.append("," + name + " NUMBER");
    }

    /**
     * Appended after the columns, so it belongs in the foreign-key action given to
     * getCreateTableString.
     */
    protected static void addForeignKey(StringBuilder builder, String column, String refTable, String refColumn) {
        builder.append(", FOREIGN KEY(" + column + ") REFERENCES " + refTable + "(" + refColumn + ")");
    }

    /**
     * Copies the whole source from position 0; FileOutputStream truncates the destination first,
     * so the target ends up an exact copy of the source.
     */
    private void copyDb(File src, File dst) throws IOException {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            inChannel.close();
            outChannel.close();
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    public boolean canRestore() {
        return canRestore(null);
    }

    /**
     * Only checks that the backup file exists, not that it holds a valid database.
     */
    public boolean canRestore(String backupDatabaseName) {
        return getBackupLocation(backupDatabaseName).exists();
    }

    public String backup() throws IOException {
        return backup(null);
    }

    public void restore() throws IOException {
        restore(null);
    }

    /**
     * Creates the backup folder when it is missing, then copies the live database file over any
     * earlier backup of the same name and returns where it went.
     */
    public String backup(String backupDatabaseName) throws IOException {
        File backupFile = getBackupLocation(backupDatabaseName);
        File dirBackup = new File(backupFile.getParent());
        if (!dirBackup.exists()) dirBackup.mkdirs();
        copyDb(getAppLocation(), backupFile);
        return backupFile.getAbsolutePath();
    }

    /**
     * Overwrites the app's database file with the backup. The helper's connection is closed
     * first, so the next query opens the restored file.
     */
    public void restore(String backupDatabaseName) throws IOException {
        close();
        copyDb(getBackupLocation(backupDatabaseName), getAppLocation());
    }

    private File getAppLocation() {
        return context.getDatabasePath(databaseName);
    }

    /**
     * With no name given, the result is the external storage directory, then a folder named by the
     * app_name string, then the database name.
     */
    private File getBackupLocation(String backupDatabaseName) {
        String backupDatabaseNameFinal = backupDatabaseName==null?databaseName:backupDatabaseName;
        File extDir = Environment.getExternalStorageDirectory();
        File dirBackup = new File(extDir.getAbsoluteFile()+"/"+context.getString(R.string.app_name));
        return new File(dirBackup, backupDatabaseNameFinal);
    }

    /**
     * null and "0" read as false and any other text as true, so "1" from getStringFromBoolean
     * round-trips to true.
     */
    protected boolean getBooleanFromString(String string) {
        return string!=null && !"0".equals(string);
    }

    protected String getStringFromBoolean(boolean value) {
        return value?"1":"0";
    }
}
