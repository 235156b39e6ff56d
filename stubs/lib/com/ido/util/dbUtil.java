// Stand-in for the ido util library's dbUtil: stores plain objects in SQLite, one table per class
// (named after it) with one column per non-static, non-transient declared field.
package com.ido.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class dbUtil {
    private static String dbName = "ido.db";

    public static synchronized void reNameDb(String name) {
        dbName = name;
    }

    public static <T> List<T> selectAll(Context context, Class<T> type) {
        return select(context, type, null);
    }

    /** where is SQL appended as given after WHERE. */
    public static <T> List<T> selectByWhere(Context context, Class<T> type, String where) {
        return select(context, type, where);
    }

    public static synchronized void addData(Context context, Object o) {
        SQLiteDatabase db = open(context, o.getClass());
        try {
            db.insertOrThrow(table(o.getClass()), null, values(o));
        } finally {
            db.close();
        }
    }

    /** Sets every stored field of o (bound values) on the rows that where matches. */
    public static synchronized void updateByWhere(Context context, Object o, String where) {
        SQLiteDatabase db = open(context, o.getClass());
        try {
            db.update(table(o.getClass()), values(o), where, null);
        } finally {
            db.close();
        }
    }

    public static synchronized void deleteByWhere(Context context, Class<?> type, String where) {
        SQLiteDatabase db = open(context, type);
        try {
            db.delete(table(type), where, null);
        } finally {
            db.close();
        }
    }

    public static synchronized void deleteTable(Context context, Class<?> type) {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + table(type));
        } finally {
            db.close();
        }
    }

    private static synchronized <T> List<T> select(Context context, Class<T> type, String where) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = open(context, type);
        try (Cursor c = db.rawQuery("SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where), null)) {
            Constructor<T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            List<Field> fields = fields(type);
            while (c.moveToNext()) {
                T item = make.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(item, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
                    else if (t == double.class || t == Double.class) f.set(item, c.getDouble(i));
                    else f.set(item, c.getFloat(i));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        } finally {
            db.close();
        }
        return list;
    }

    /** Opens the database, creating the class's table when it is missing. */
    private static SQLiteDatabase open(Context context, Class<?> type) {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
        List<Field> fields = fields(type);
        for (int i = 0; i < fields.size(); i++) {
            Class<?> t = fields.get(i).getType();
            String kind = t == String.class ? "TEXT" : t == double.class || t == Double.class
                    || t == float.class || t == Float.class ? "REAL" : "INTEGER";
            sql.append(i == 0 ? "" : ", ").append('"').append(fields.get(i).getName()).append("\" ").append(kind);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String table(Class<?> type) {
        return '"' + type.getSimpleName() + '"';
    }

    /** Stored fields: declared, non-static, non-transient, of a text, number or boolean type. */
    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            boolean simple = t == String.class || t.isPrimitive() && t != char.class && t != byte.class && t != short.class
                    || t == Integer.class || t == Long.class || t == Boolean.class || t == Double.class || t == Float.class;
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !simple) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static ContentValues values(Object o) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                Object x = f.get(o);
                String key = f.getName();
                if (x == null) v.putNull(key);
                else if (x instanceof Boolean) v.put(key, (Boolean) x ? 1 : 0);
                else if (x instanceof Integer || x instanceof Long) v.put(key, ((Number) x).longValue());
                else if (x instanceof Number) v.put(key, ((Number) x).doubleValue());
                else v.put(key, x.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }
}
