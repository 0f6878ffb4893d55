// Stand-in for LitePal (org.litepal, not served by any registry): the SQLite side. The database is
// named by assets/litepal.xml (<dbname value>, <version value>, <list><mapping class/></list>);
// each model class gets a table of its simple name with an "id" primary key and a column per
// non-static, non-transient field of a simple type (String, number and boolean types, boxed or not). A model
// field named id mirrors the primary key.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalStore {
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    private LitePalStore() {
    }

    public static synchronized void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static synchronized <T> List<T> findAll(Class<T> type, long... ids) {
        SQLiteDatabase db = open(type);
        StringBuilder where = new StringBuilder();
        for (long id : ids) where.append(where.length() == 0 ? "id IN (" : ",").append(id);
        if (where.length() > 0) where.append(')');
        List<T> result = new ArrayList<>();
        try (Cursor c = db.query(quote(type.getSimpleName()), null,
                where.length() == 0 ? null : where.toString(), null, null, null, "id")) {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                long id = c.getLong(c.getColumnIndexOrThrow("id"));
                if (item instanceof LitePalSupport) ((LitePalSupport) item).baseObjId = id;
                for (Field f : fields(type)) {
                    int i = isId(f) ? c.getColumnIndexOrThrow("id") : c.getColumnIndex(f.getName());
                    if (i >= 0 && !(c.isNull(i) && f.getType().isPrimitive())) f.set(item, read(c, i, f.getType()));
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
        return result;
    }

    static synchronized boolean save(LitePalSupport model) {
        Class<?> type = model.getClass();
        SQLiteDatabase db = open(type);
        String table = quote(type.getSimpleName());
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields(type)) {
                if (isId(f)) idField = f;
                else put(values, f.getName(), f.get(model));
            }
            if (model.baseObjId > 0
                    && db.update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(table, null, values);
            if (id == -1) return false;
            model.baseObjId = id;
            if (idField != null) idField.set(model, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (Object) (int) id);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    private static SQLiteDatabase open(Class<?> type) {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            List<String> mapped = new ArrayList<>();
            String name = "litepal";
            int version = 1;
            // A missing litepal.xml falls back to the defaults here, whereas LitePal itself stops
            // with a configuration exception when it cannot find assets/litepal.xml.
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
                    if ("version".equals(p.getName())) version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                    if ("mapping".equals(p.getName())) mapped.add(p.getAttributeValue(null, "class"));
                }
            } catch (IOException e) {
                // no litepal.xml: database "litepal.db", version 1, tables made on first use
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            // Both callbacks are empty, so raising the version in litepal.xml does nothing beyond
            // what ensureTable adds. LitePal itself rebuilds the mapped tables on a version
            // change, including dropping columns and tables that are no longer mapped, while this
            // stub only ever adds missing columns.
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            SQLiteDatabase db = helper.getWritableDatabase();
            for (String cls : mapped) {
                try {
                    ensureTable(db, Class.forName(cls.trim()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + cls, e);
                }
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, type);
        return db;
    }

    /** Creates the class's table, or adds the columns it lacks. */
    private static void ensureTable(SQLiteDatabase db, Class<?> type) {
        if (!tables.add(type)) return;
        String table = quote(type.getSimpleName());
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> have = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) have.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
        }
        for (Field f : fields(type)) {
            if (!isId(f) && !have.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = type; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return "id".equalsIgnoreCase(f.getName())
                && (t == long.class || t == Long.class || t == int.class || t == Integer.class);
    }

    /**
     * Only these types get a column, and fields() silently skips fields of any other type. LitePal
     * itself also stores java.util.Date and char fields.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues v, String key, Object value) {
        if (value == null) v.putNull(key);
        else if (value instanceof Boolean) v.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Double || value instanceof Float) v.put(key, ((Number) value).doubleValue());
        else if (value instanceof Number) v.put(key, ((Number) value).longValue());
        else v.put(key, value.toString());
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return null;
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
