/*
 * Keeps a local SQLite history of media records, each with URLs, text metadata, a file path, a
 * file type and a downloaded flag. insertItem adds a record, updateItem later rewrites its file
 * path and flag, and deleteItem removes it. The list methods and the count filter on that flag, 1
 * for downloaded and 0 for pending, and the list methods turn each row back into an InstaModel,
 * highest id first. Every method works on the one table built in onCreate.
 */
package com.velmelio.Image_Video_Instant_Download.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

import java.util.ArrayList;

public class DownloadHistoryDbHelper extends SQLiteOpenHelper {

    /**
     * Raising DB_VERSION above 1 makes onUpgrade run on existing installs, which drops and
     * rebuilds the table and so erases all stored history.
     */
    private static final String DB_NAME = "InstantDownload";
    private static final int DB_VERSION = 1;
    private final String TABLE_NAME ="tbldownloadHistory";

    public DownloadHistoryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when insertItem leaves it out; the
        // queries below treat isdownloaded as 0 or 1 and match fileType against the exact strings
        // 'video' and 'image'.
        String sql = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY,imageUrl TEXT,title TEXT,descriptions TEXT,tags TEXT,videoUrl TEXT,filePath TEXT,fileType TEXT,dates TEXT,instaurl TEXT,isdownloaded INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change discards all rows instead of migrating them; onCreate then builds the
        // empty table again.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    /**
     * Stores every column except id and returns the new row id, or -1 if the insert fails. The id
     * is not written back into instaModel, so updating or deleting this row needs that returned id
     * or a row reloaded through a list method.
     */
    public long insertItem(InstaModel instaModel) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", instaModel.getTitle());
        contentValues.put("descriptions", instaModel.getDescriptions());
        contentValues.put("tags", instaModel.getTags());
        contentValues.put("imageUrl", instaModel.getImageUrl());
        contentValues.put("videoUrl", instaModel.getVideoUrl());
        contentValues.put("filePath", instaModel.getFilePath());
        contentValues.put("fileType", instaModel.getFileType());
        contentValues.put("dates", instaModel.getDates());
        contentValues.put("instaurl", instaModel.getInstaUrl());
        contentValues.put("isdownloaded", instaModel.getIsDownloaded());
        long id = sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        // Closing here closes the helper's shared connection; the next getWritableDatabase call
        // opens a new one.
        sqLiteDatabase.close();
        return id;
    }

    /**
     * Returns downloaded records whose fileType is exactly 'video'. SQLite compares this text
     * case-sensitively, so a row typed 'Video' is left out; an empty table gives an empty list.
     */
    public ArrayList<InstaModel> getVideos() {
        ArrayList<InstaModel> models = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // After formatting the query reads: SELECT * FROM tbldownloadHistory where
        // fileType='video' and isdownloaded=1 order by id DESC.
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("SELECT  * FROM %s where %s='%s' and %s=1 order by id DESC", TABLE_NAME,"fileType","video","isdownloaded"), null);
        // moveToFirst is false when nothing matched, which skips the loop; otherwise the do-while
        // reads the first row before advancing.
        if (cursor.moveToFirst()) {
            do {
                InstaModel instaModel = new InstaModel();

                // id is read as text; updateItem and deleteItem pass that same string as their
                // where-clause argument.
                instaModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                instaModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                instaModel.setDescriptions(cursor.getString(cursor.getColumnIndex("descriptions")));
                instaModel.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                instaModel.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                instaModel.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                instaModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                instaModel.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                instaModel.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                instaModel.setInstaUrl(cursor.getString(cursor.getColumnIndex("instaurl")));
                instaModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isdownloaded")));

                models.add(instaModel);

            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the database stays open for later calls.
        cursor.close();

        return models;
    }

    /**
     * Finds the row by instaModel.getId and returns how many rows changed, 0 if none has that id.
     * Setting isdownloaded to 1 moves a record out of getPending and into getDownloaded, and by
     * fileType into getVideos or getImages.
     */
    public int updateItem(InstaModel instaModel) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
//        THERE ARE ONLY 2 COLUMN TO UPDATE AFTER DOWNLOADED
        contentValues.put("filePath", instaModel.getFilePath());
        contentValues.put("isdownloaded", instaModel.getIsDownloaded());

//    updating row
        return sqLiteDatabase.update(TABLE_NAME, contentValues, "id = ?",
                new String[]{instaModel.getId()});
    }
    /**
     * Same row mapping as getVideos, but for rows whose fileType is exactly 'image'.
     */
    public ArrayList<InstaModel> getImages() {
        ArrayList<InstaModel> models = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("SELECT  * FROM %s where %s='%s' and %s=1 order by id DESC", TABLE_NAME,"fileType","image","isdownloaded"), null);
        if (cursor.moveToFirst()) {
            do {
                InstaModel instaModel = new InstaModel();
                instaModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                instaModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                instaModel.setDescriptions(cursor.getString(cursor.getColumnIndex("descriptions")));
                instaModel.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                instaModel.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                instaModel.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                instaModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                instaModel.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                instaModel.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                instaModel.setInstaUrl(cursor.getString(cursor.getColumnIndex("instaurl")));
                instaModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isdownloaded")));

                models.add(instaModel);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return models;
    }

    /**
     * Counts pending rows by selecting only their ids and taking the cursor's row count; with 3
     * pending and 5 downloaded rows it returns 3, the same size getPending would return.
     */
    public int getNotDownloadedCount() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("SELECT  %s FROM %s where %s = 0 " ,"id" , TABLE_NAME,"isdownloaded"), null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The count returned by delete is dropped, so an id with no matching row changes nothing and
     * reports nothing.
     */
    public void deleteItem(InstaModel instaModel){
        // Getting writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Deleting record
        db.delete(TABLE_NAME, "id = ?",
                new String[] { instaModel.getId() });

        // Closing database connection
        db.close();
    }
    /**
     * Like getDownloaded but mixing file types and capped by LIMIT 6: with 10 downloaded rows it
     * returns the 6 with the highest ids, with 4 it returns all 4.
     */
    public ArrayList<InstaModel> getRecentDownloads(){
        ArrayList<InstaModel> models = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("SELECT  * FROM %s where  %s=1 order by id DESC LIMIT 6", TABLE_NAME,"isdownloaded"), null);
        if (cursor.moveToFirst()) {
            do {
                InstaModel instaModel = new InstaModel();
                instaModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                instaModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                instaModel.setDescriptions(cursor.getString(cursor.getColumnIndex("descriptions")));
                instaModel.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                instaModel.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                instaModel.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                instaModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                instaModel.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                instaModel.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                instaModel.setInstaUrl(cursor.getString(cursor.getColumnIndex("instaurl")));
                instaModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isdownloaded")));

                models.add(instaModel);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return models;
    }
    /**
     * Downloaded rows of any fileType; a row whose isdownloaded is neither 0 nor 1 appears neither
     * here nor in getPending.
     */
    public ArrayList<InstaModel> getDownloaded(){
        ArrayList<InstaModel> models = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("SELECT  * FROM %s where %s=1 order by id DESC ", TABLE_NAME,"isdownloaded"), null);
        if (cursor.moveToFirst()) {
            do {
                InstaModel instaModel = new InstaModel();
                instaModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                instaModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                instaModel.setDescriptions(cursor.getString(cursor.getColumnIndex("descriptions")));
                instaModel.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                instaModel.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                instaModel.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                instaModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                instaModel.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                instaModel.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                instaModel.setInstaUrl(cursor.getString(cursor.getColumnIndex("instaurl")));
                instaModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isdownloaded")));
                models.add(instaModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return models;
    }

    /**
     * Rows still flagged 0, highest id first; these are the rows getNotDownloadedCount counts.
     */
    public ArrayList<InstaModel> getPending(){
        ArrayList<InstaModel> models = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("SELECT  * FROM %s where %s=0 order by id DESC ", TABLE_NAME,"isdownloaded"), null);
        if (cursor.moveToFirst()) {
            do {
                InstaModel instaModel = new InstaModel();
                instaModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                instaModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                instaModel.setDescriptions(cursor.getString(cursor.getColumnIndex("descriptions")));
                instaModel.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                instaModel.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                instaModel.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                instaModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                instaModel.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                instaModel.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                instaModel.setInstaUrl(cursor.getString(cursor.getColumnIndex("instaurl")));
                instaModel.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isdownloaded")));
                models.add(instaModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return models;
    }


}
