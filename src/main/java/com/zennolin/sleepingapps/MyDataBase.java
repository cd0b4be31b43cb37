/*
 * Keeps one SQLite table of app records keyed by package name, reached through a lazily created
 * shared helper. insert writes or replaces a row, remove deletes one, fetchRecordByPkg reads one,
 * and getAllApps and getSleepingApps read lists. Each opens the database through SQLiteOpenHelper,
 * which calls onCreate the first time the file is made and onUpgrade when DATABASE_VERSION rises.
 * Column positions matter: the list readers index columns in CREATE_TABLE order, while
 * fetchRecordByPkg indexes its own projection order.
 */
package com.zennolin.sleepingapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MyDataBase extends SQLiteOpenHelper {
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "PhoneBooster1";

  private static final String TABLE_NAME = "sleeping_app";

  private static final String KEY_PKG_NAME = "pkg_name";

  /**
   * The KEY_ constants below are static constant strings, so this instance field can use them even
   * though they are declared later. Column order here fixes the SELECT * indexes: pkg_name 0,
   * app_name 1, install_date 2, uninstall_date 3, app_version 4, app_icon 5, is_sleeping 6. Every
   * column is TEXT, so longs and ints are stored as text and converted back by getLong and getInt.
   */
  String CREATE_TABLE = "CREATE TABLE " +
      TABLE_NAME +
      "(" +
      KEY_PKG_NAME + " TEXT PRIMARY KEY," +
      KEY_APP_NAME + " TEXT," +
      KEY_INSTL_DATE + " TEXT," +
      KEY_UNINSTL_DATE + " TEXT," +
      KEY_VERSION + " TEXT," +
      KEY_ICON + " TEXT," +
      KEY_IS_SLEEPING +
      " TEXT)";
  private static MyDataBase mInstance = null;
  private Context context;

  private static final String KEY_APP_NAME = "app_name";
  private static final String KEY_INSTL_DATE = "install_date";
  private static final String KEY_UNINSTL_DATE = "uninstall_date";
  private static final String KEY_VERSION = "app_version";
  private static final String KEY_ICON = "app_icon";
  private static final String KEY_IS_SLEEPING = "is_sleeping";

  /**
   * Only the first call creates the helper. Later calls return that same instance whatever context
   * they pass.
   */
  public static MyDataBase getInstance(Context ctx) {
    /*
     * use the application context so that an Activity's context
     * is not leaked accidentally
     */
    if (mInstance == null) {
      mInstance = new MyDataBase(ctx.getApplicationContext());
    }
    return mInstance;
  }

  /**
   * Calling the constructor directly makes a separate helper over the same database name instead
   * of the shared one.
   */
  public MyDataBase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;
  }

  /**
   * The projection order here gives app_name 0, app_icon 1, install_date 2, uninstall_date 3,
   * app_version 4, is_sleeping 5. When no row matches, moveToFirst fails and the first getString
   * throws, which the catch turns into a null return.
   */
  public SleepingItem fetchRecordByPkg(String pkgName) {

    SQLiteDatabase db = this.getReadableDatabase();

    Cursor cursor = db.query(TABLE_NAME, new String[] {
            KEY_APP_NAME, KEY_ICON, KEY_INSTL_DATE, KEY_UNINSTL_DATE, KEY_VERSION,
            KEY_IS_SLEEPING
        },
        KEY_PKG_NAME + "=?", new String[] { String.valueOf(pkgName) },
        null, null, null, null);

    if (cursor != null) {
      cursor.moveToFirst();
    }

    SleepingItem item = new SleepingItem();
    try {
      item.appName = cursor.getString(0);
      item.iconPath = cursor.getString(1);
      item.install = cursor.getLong(2);
      // The uninstall time is set to the current clock, not read from the stored column at index
      // 3.
      item.uninstall = System.currentTimeMillis();
      item.versionCode = cursor.getString(4);
      item.isSleeping = cursor.getInt(5);
    } catch (Exception ex) {
      item = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return item;
  }

  /**
   * Binds the table name as a parameter and returns true when sqlite_master has a table of that
   * name.
   */
  private boolean checkForTableExists(SQLiteDatabase db, String tableName) {
    String str = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
    Cursor cursor = db.rawQuery(str, new String[] { tableName });
    if (cursor.getCount() > 0) {
      return true;
    }
    cursor.close();
    return false;
  }

  /**
   * When readable is true, a null, closed or writable database is swapped for a readable one.
   * Returns whether the table exists.
   */
  public boolean isTableExists(SQLiteDatabase db,
      boolean readable) {
    if (readable) {
      if (db == null || !db.isOpen()) {
        db = this.getReadableDatabase();
      }

      if (!db.isReadOnly()) {
        db.close();
        db = getReadableDatabase();
      }
    }
    // The name is built from the class constant rather than bound as a parameter.
    String str = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" +
        TABLE_NAME
        + "'";
    Cursor cursor = db.rawQuery(str, null);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.close();
        return true;
      }
      cursor.close();
    }
    return false;
  }

  /**
   * Runs only when the database file is first created, or through onUpgrade. Any exception from
   * the CREATE statement is swallowed.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    try {
      db.execSQL(CREATE_TABLE);
    } catch (Exception e) {
    }
  }

  /**
   * Returns true when a row was deleted. Since pkg_name is the primary key, at most one row can
   * match.
   */
  public boolean remove(String value) {
    Log.d("remove>>>", "adapter =" + value);
    SQLiteDatabase db = getWritableDatabase();
    return db.delete(TABLE_NAME, KEY_PKG_NAME + "=?", new String[] { value }) > 0;
  }

  /**
   * With CONFLICT_REPLACE, inserting an existing pkg_name replaces that whole row, so this also
   * serves as an update. Inserting the same package twice leaves one row holding the second call's
   * values.
   */
  public void insert(SleepingItem sleepingApps) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    Log.d("remove>>>", "adapter insert=" + sleepingApps.pkgName);
    values.put(KEY_PKG_NAME, sleepingApps.pkgName);
    values.put(KEY_APP_NAME, sleepingApps.appName);
    values.put(KEY_INSTL_DATE, sleepingApps.install);
    values.put(KEY_UNINSTL_DATE, sleepingApps.uninstall);
    values.put(KEY_VERSION, sleepingApps.versionCode);
    values.put(KEY_ICON, sleepingApps.iconPath);
    values.put(KEY_IS_SLEEPING, sleepingApps.isSleeping);

    db.insertWithOnConflict(
        TABLE_NAME,
        null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Returns an empty list when the table is empty or the database is not open. Each row is mapped
   * by position, so reordering CREATE_TABLE columns shifts every field.
   */
  public ArrayList<SleepingItem> getAllApps() {
    ArrayList<SleepingItem> itemList = new ArrayList<SleepingItem>();
    SQLiteDatabase db = this.getReadableDatabase();
    if (db.isOpen()) {
      try {
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);

        try {
          if (db.isOpen()) {
            if (cursor != null) {
              if (cursor.moveToFirst()) {
                do {
                  SleepingItem item = new SleepingItem();
                  item.pkgName = cursor.getString(0);
                  item.appName = cursor.getString(1);
                  item.install = cursor.getLong(2);
                  item.uninstall = cursor.getLong(3);
                  item.versionCode = cursor.getString(4);
                  item.iconPath = cursor.getString(5);
                  item.isSleeping = cursor.getInt(6);
                  itemList.add(item);
                } while (cursor.moveToNext());
              }
            }
          }
        } finally {
          try {
            cursor.close();
          } catch (Exception ignore) {
          }
        }
      } finally {
      }
    }

    return itemList;
  }

  /**
   * Keeps rows whose is_sleeping equals 1. isSleeping is not copied onto the returned items.
   */
  public ArrayList<SleepingItem> getSleepingApps() {
    ArrayList<SleepingItem> itemList = new ArrayList<SleepingItem>();
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_IS_SLEEPING + " = 1", null);

    try {
      if (cursor.moveToFirst()) {
        do {
          SleepingItem item = new SleepingItem();
          item.pkgName = cursor.getString(0);
          item.appName = cursor.getString(1);
          item.install = cursor.getLong(2);
          item.uninstall = cursor.getLong(3);
          item.versionCode = cursor.getString(4);
          item.iconPath = cursor.getString(5);
          itemList.add(item);
        } while (cursor.moveToNext());
      }
    } finally {
      try {
        cursor.close();
      } catch (Exception ignore) {
        ignore.printStackTrace();
      }
    }

    return itemList;
  }

  /**
   * Drops the table and recreates it, so every stored row is lost when the version rises.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d("MyDataBase", "Hello onUpgrade db " + oldVersion + " " + newVersion);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

    onCreate(db);
  }
}
