/*
 * Holds one SQLite database, aidatabase.db, with a single table of records keyed by openuid and
 * grouped by phone, plus static helpers to insert, list and check them. getInstance must run
 * before any static helper, because they all use the static handle it opens. adddate skips a
 * record whose openuid is already stored, using hasOpenuid. getdbcachelist returns every row for
 * one phone in a new list.
 */
package com.valdebex.aidraw.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valdebex.aidraw.AppContext;
import com.valdebex.aidraw.entity.Aidateentity;

import java.util.ArrayList;
import java.util.List;

public class MyDataBase extends SQLiteOpenHelper {
    private static volatile MyDataBase myDataBase;
    private static SQLiteDatabase sqLiteDatabase;

    public static MyDataBase getInstance() {
        if (myDataBase == null) {
            // Double-checked locking: the volatile field and the second null check let only the
            // first thread that gets through build the instance.
            synchronized (Object.class) {
                if (myDataBase == null) {
                    MyDataBase base = new MyDataBase(AppContext.getContext());
                    // This handle is also used for inserts and deletes. getReadableDatabase
                    // normally returns a writable database. It is set before the instance, so a
                    // thread that sees the instance also sees the handle.
                    sqLiteDatabase = base.getReadableDatabase();
                    myDataBase = base;
                }
            }
        }

        return myDataBase;
    }

    public MyDataBase(Context context) {
        // Database version 1; raising this number makes onUpgrade run.
        super(context, "aidatabase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id has a declared type. openuid has no unique constraint, so the no-duplicates
        // rule rests on the check in adddate.
        db.execSQL("create table aidatabase(_id integer primary key, phone,openuid, time,text,url,type )");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the create statement again without dropping the existing table.
        onCreate(db);

    }

    /**
     * 新加
     *
     * @param record
     */
    public static void adddate(Aidateentity record) {
        // A record whose openuid is already stored is ignored, not updated.
        if (hasOpenuid(record.getOpenuid())) {
            return;
        }
        ContentValues content = new ContentValues();
        content.put("openuid", record.getOpenuid());
        content.put("phone", record.getPhone());
        content.put("time", record.getTime());
        content.put("text", record.getText());
        content.put("url", record.getUrl());
        content.put("type", record.getType());

        // _id is not supplied, so SQLite assigns it as the integer primary key.
        sqLiteDatabase.insert("aidatabase", null, content);
    }

    /**
     * 删除
     */
    public void delete(String openuid) {
        // Removes every row with this openuid. Unlike the other helpers this is an instance
        // method, but it uses the same static handle.
        sqLiteDatabase.delete("aidatabase", "openuid = ?", new String[]{openuid});
    }


    /**
     * 查询
     */
    public static List<Aidateentity> getdbcachelist(String phone) {
        List<Aidateentity> rows = new ArrayList<>();
        // "" + phone turns a null phone into the string "null" instead of passing null as a
        // selection argument.
        Cursor cursor = sqLiteDatabase.query("aidatabase", new String[]{"openuid", "phone", "time", "text", "url", "type"}, "phone = ?", new String[]{"" + phone}, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String openuid = cursor.getString(cursor.getColumnIndex("openuid"));
                String phone1 = cursor.getString(cursor.getColumnIndex("phone"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String text = cursor.getString(cursor.getColumnIndex("text"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                Aidateentity aidateentity = new Aidateentity(phone1, openuid, time, text, url, type);
                rows.add(aidateentity);
            }
        }
        cursor.close();
        return rows;
    }

    //判断
    public static boolean hasOpenuid(String openid) {
        // Only whether any row matches matters: the first match closes the cursor and returns
        // true.
        Cursor cursor = sqLiteDatabase.query("aidatabase", new String[]{"openuid", "phone"}, "openuid = ?", new String[]{"" + openid}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                Log.d("print", ">>>>------openuid------->" + cursor.getString(cursor.getColumnIndex("openuid")));
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }


}
