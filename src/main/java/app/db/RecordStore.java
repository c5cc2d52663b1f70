/*
 * Owns the app's SQLite database and maps model objects to rows by reflection: each class in
 * TABLES is a table named after the class, and its public non-static fields of storable types are
 * the columns. Every store builds a Where, calls select, insert, update, save or delete, and reads
 * or writes plain objects. arg and values turn enums, dates and flags into stored forms, and read
 * turns them back. The helper is opened lazily under the class lock, and async work from the
 * stores runs on one shared executor.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.call2.CallState;
import model.*;
import model.Record;

/**
 * The app's own SQLite database and a small row mapper shared by every store. Each row class of
 * {@code model} has one table named after the class; its columns are the class's public fields
 * of plain types (text, numbers, flags, dates as epoch milliseconds, bytes, enums by value()).
 * Other fields (objects, lists, bitmaps) are filled by the stores.
 */
public class RecordStore {

    /**
     * File name of the database in the app's private storage.
     */
    public static final String DATABASE_NAME = "antinuisance.db";
    /**
     * Only these classes get tables. onCreate runs only when the database file does not exist yet
     * and onUpgrade does nothing, so a class or field added here reaches only newly created
     * databases.
     */
    static final Class[] TABLES = {BlockEntry.class, BlockTemplate.class, AnswerEntry.class, SmsEntity.class,
            ConversationEntity.class, CallLogEntry.class, Message.class, Attachment.class, PendingMms.class,
            Subscription.class, FolderItem.class, Contact.class, ContactRecord.class,
            Record.class, AppSettings.class, SpamEntry.class, GroupMember.class};

    /**
     * A single thread, so queued writes run one at a time in submission order.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Shared by every store and reached only through the synchronized methods below.
     */
    private static SQLiteOpenHelper helper;

    /** Opens (creating on first use) the database. */
    public static synchronized void openDatabase(Context context) {
        if (helper == null) {
            // The application context keeps the helper from referring to a short-lived activity or
            // service context.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class type : TABLES) {
                        // For example, a class with String body, boolean read and a field named
                        // from yields "body TEXT, read INTEGER, from_ TEXT" after the id column.
                        StringBuilder sql = new StringBuilder("CREATE TABLE " + type.getSimpleName()
                                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field f : columns(type)) {
                            if (!f.getName().equals("id")) {
                                sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
                            }
                        }
                        db.execSQL(sql.append(')').toString());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opens the database now, so a creation failure shows up here and not on a later query.
        helper.getWritableDatabase();
    }

    /**
     * After closing, the next db() call reopens the database with the app context.
     */
    public static synchronized void closeDatabase() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The open database; opened with the app context when a receiver or service comes first. */
    public static synchronized SQLiteDatabase db() {
        // Lets code that runs before openDatabase open the database itself; without an app context
        // it throws.
        if (helper == null) {
            Context context = CallState.getAppContext();
            if (context == null) {
                throw new IllegalStateException("database not open");
            }
            openDatabase(context);
        }
        return helper.getWritableDatabase();
    }

    static List<Field> columns(Class type) {
        List<Field> list = new ArrayList<Field>();
        // getFields returns public fields only, including inherited ones; fields whose type
        // sqlType rejects are left out.
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && sqlType(f.getType()) != null) {
                list.add(f);
            }
        }
        return list;
    }

    /** The column of a field; SQL keywords get a trailing underscore. */
    static String column(Field f) {
        String n = f.getName();
        // Only from and to are renamed, so every column that names a field must go through this
        // method.
        return n.equals("from") || n.equals("to") ? n + "_" : n;
    }

    static String sqlType(Class t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        // Every primitive, including boolean, and boxed Integer, Long and Boolean plus Date (epoch
        // milliseconds) are stored as INTEGER; unlisted object types return null and are not
        // columns.
        if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return t.isEnum() ? "TEXT" : null;
    }

    /** The value an enum column stores: its value() when it has one, else its name. */
    static Object enumValue(Object constant) {
        try {
            Method m = constant.getClass().getMethod("value");
            return m.invoke(constant);
        } catch (Exception e) {
            return ((Enum) constant).name();
        }
    }

    /** Turns a query argument (enum, date, flag, number, text) into the form stored in columns. */
    static String arg(Object value) {
        // Values become strings in the stored form: true gives "1", a Date its epoch milliseconds
        // and an enum its value().
        if (value instanceof Enum) value = enumValue(value);
        if (value instanceof Date) value = ((Date) value).getTime();
        if (value instanceof Boolean) value = ((Boolean) value) ? 1 : 0;
        return String.valueOf(value);
    }

    static ContentValues values(Object row) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                // The id is never written, so inserts get an autoincrement id and updates never
                // change it.
                if (f.getName().equals("id")) continue;
                Object v = f.get(row);
                String name = column(f);
                if (v == null) cv.putNull(name);
                else if (v instanceof Enum) cv.put(name, String.valueOf(enumValue(v)));
                else if (v instanceof Date) cv.put(name, ((Date) v).getTime());
                else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof byte[]) cv.put(name, (byte[]) v);
                else if (v instanceof String) cv.put(name, (String) v);
                else if (v instanceof Double || v instanceof Float) cv.put(name, ((Number) v).doubleValue());
                else cv.put(name, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    static Long getId(Object row) {
        try {
            // The class must have a public id field holding a Number or null; anything else
            // throws.
            Object id = row.getClass().getField("id").get(row);
            return id == null ? null : ((Number) id).longValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void setId(Object row, long id) {
        try {
            Field f = row.getClass().getField("id");
            // Handles long, int and Integer ids; any other field type gets a boxed Long.
            if (f.getType() == long.class) f.setLong(row, id);
            else if (f.getType() == int.class) f.setInt(row, (int) id);
            else if (f.getType() == Integer.class) f.set(row, (int) id);
            else f.set(row, id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inserts the row and gives it its new id. */
    public static long insert(Object row) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is then
        // set as the id.
        long id = db().insert(row.getClass().getSimpleName(), null, values(row));
        setId(row, id);
        return id;
    }

    public static int update(Object row) {
        // Returns the number of rows changed, which is 0 when no row has this id.
        return db().update(row.getClass().getSimpleName(), values(row), "id = ?",
                new String[]{String.valueOf(getId(row))});
    }

    /** Inserts the row when it has no id yet, otherwise updates it. */
    public static void save(Object row) {
        Long id = getId(row);
        // A row with id 5 and no row 5 in the table gets update 0, then an insert with a new
        // autoincrement id instead of 5.
        if (id == null || id <= 0 || update(row) == 0) insert(row);
    }

    public static int delete(Object row) {
        return db().delete(row.getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(getId(row))});
    }

    public static int deleteWhere(Class type, String where, List<String> args) {
        // A null where deletes every row of the table.
        return db().delete(type.getSimpleName(), where, args == null ? null : args.toArray(new String[0]));
    }

    public static void updateWhere(Class type, ContentValues cv, String where, List<String> args) {
        db().update(type.getSimpleName(), cv, where, args == null ? null : args.toArray(new String[0]));
    }

    public static <T> List<T> select(Class<T> type, Where where, String orderBy, String limit) {
        // An empty Where gives a null clause, so every row is selected.
        return select(type, where.toString(), where.args, orderBy, limit);
    }

    public static <T> List<T> select(Class<T> type, String where, List<String> args, String orderBy, String limit) {
        List<T> rows = new ArrayList<T>();
        Cursor c = db().query(type.getSimpleName(), null, where, args == null ? null : args.toArray(new String[0]),
                null, null, orderBy, limit);
        try {
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                // Each row class needs a public no-argument constructor.
                T row = type.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(column(f));
                    // A field whose column is missing from the table keeps its default value.
                    if (i >= 0) f.set(row, read(c, i, f.getType()));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return rows;
    }

    static Object read(Cursor c, int i, Class t) {
        // NULL reads as zero or false for primitives and as null for every other type.
        if (c.isNull(i)) {
            if (t == boolean.class) return false;
            if (t == int.class) return 0;
            if (t == long.class) return 0L;
            if (t == float.class) return 0f;
            if (t == double.class) return 0d;
            return null;
        }
        if (t == String.class) return c.getString(i);
        if (t == byte[].class) return c.getBlob(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == Date.class) return new Date(c.getLong(i));
        // Only enums reach here; the stored string is matched against each constant's value(), and
        // an unknown string gives null.
        String s = c.getString(i);
        for (Object constant : t.getEnumConstants()) {
            if (String.valueOf(enumValue(constant)).equals(s)) return constant;
        }
        return null;
    }

    public static <T> T first(Collection<T> rows) {
        // Returns the first element, or null for an empty collection.
        return rows.isEmpty() ? null : rows.iterator().next();
    }

    /** Builds a WHERE clause whose values go in as parameters. */
    public static class Where {
        /**
         * Conditions and their bound values are kept in the same order, so the values line up with
         * the '?' marks.
         */
        final StringBuilder sql = new StringBuilder();
        final List<String> args = new ArrayList<String>();

        /** Adds "condition" with its '?' values when value is not null. */
        public Where and(String condition, Object... values) {
            for (Object v : values) {
                // A null value drops the whole condition, so callers pass optional filters without
                // checks; a condition with no values is always added.
                if (v == null) return this;
            }
            if (sql.length() > 0) sql.append(" AND ");
            // The parentheses keep an OR inside a condition apart from the AND joins: and("a = ?
            // OR b = ?", x, x) then and("c = ?", y) gives "(a = ? OR b = ?) AND (c = ?)".
            sql.append('(').append(condition).append(')');
            for (Object v : values) args.add(arg(v));
            return this;
        }

        /** Adds "column IN (...)" for a non-null collection. */
        public Where in(String column, java.util.Collection<?> values) {
            // A null collection adds nothing; an empty one adds "IN (NULL)", which matches no row
            // because NULL equals nothing.
            if (values == null) return this;
            StringBuilder marks = new StringBuilder();
            for (Object v : values) {
                marks.append(marks.length() == 0 ? "?" : ",?");
                args.add(arg(v));
            }
            if (sql.length() > 0) sql.append(" AND ");
            sql.append(column).append(values.isEmpty() ? " IN (NULL)" : " IN (" + marks + ")");
            return this;
        }

        @Override
        public String toString() {
            // Returns null when there is no condition, so the query runs without a WHERE clause.
            return sql.length() == 0 ? null : sql.toString();
        }
    }
}
