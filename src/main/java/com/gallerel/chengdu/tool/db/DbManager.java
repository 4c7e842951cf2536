/*
 * Stores and reads the app's local records in SQLite: bus line history, a history keyed by line,
 * one user record, alarm reminders, boarding points, route search history and search suggestion
 * history. Each table has insert, query, update or delete methods that map rows to and from bean
 * objects. Every method goes through the two database handles opened once in the constructor, so
 * an instance must exist, built directly or through getInstance, before any call, and close ends
 * its use. Query methods find columns by name with getColumnIndex, so they depend on the column
 * names the helper creates. The busline and elec_history inserts skip keys already stored, and
 * once a table reaches ten rows they delete one key in a background task before inserting.
 */
package com.gallerel.chengdu.tool.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gallerel.chengdu.tool.enity.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.tool.enity.BusSearchHistoryRecordBean;
import com.gallerel.chengdu.tool.enity.BusSearchSuggestHistoryRecordBean;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.enity.SearchData;
import com.gallerel.chengdu.tool.enity.UserBean;

import java.util.ArrayList;

public class DbManager {
    /**
     * Helper that opens the database file; it is kept so close can release it after both handles.
     */
    private DbHelper dbHelper;
    /**
     * Handle used only for rawQuery calls in the query and existence-check methods.
     */
    private SQLiteDatabase readDatabase;
    /**
     * Handle used for every execSQL insert, update and delete.
     */
    private SQLiteDatabase writeDatabase;
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static DbManager dbManager;

    /**
     * Opening both handles here makes the helper create or upgrade the schema now, so later
     * methods can assume the tables exist.
     */
    public DbManager(Context context) {
        this.dbHelper = new DbHelper(context);
        this.readDatabase = dbHelper.getReadableDatabase();
        this.writeDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * Only the first call's context builds the instance; later calls return the same object
     * whatever context they pass.
     */
    public static DbManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DbManager(context);
        }
        return dbManager;
    }

    /**
     * Both handles are closed before the helper itself.
     */
    public void close() {
        this.readDatabase.close();
        this.writeDatabase.close();
        this.dbHelper.close();
    }

    /**
     * 增加历史路线
     */
    public void insertBusLineRecord(final String lineName, final int lineType, final String startStation, final String endStation) {
        // If a row with the same name and type already exists, nothing is inserted, so the history
        // keeps one row per name and type pair. An empty name makes the lookup return null, so
        // such a name is still inserted.
        LineBean lineBean = queryBusLineRecordByLineName(lineName, lineType);
        if (lineBean != null) {
            return;
        }
        Cursor cursor = null;
        try {
            // The rows are fetched only to count them; their columns are not read.
            cursor = readDatabase.rawQuery("select * from busline", null);
            // At ten or more rows, one name is removed before the insert. Example: with 10 rows,
            // adding a new line deletes the rows sharing the first returned row's name, then
            // inserts, leaving 10 when that name had a single row.
            if (cursor.getCount() >= 10) {
                // The delete runs in doInBackground and the insert in onPostExecute, so the insert
                // waits for the delete, runs on the main thread, and happens after this method has
                // returned.
                new AsyncTask<String, Void, String>() {
                    protected String doInBackground(String... params) {

                        deleteBusLineTheOldest();
                        return null;
                    }

                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // The type is bound as text, so a type of 2 is passed as "2".
                        writeDatabase.execSQL("insert into busline (line_name,line_type,start_station,end_station) values(?,?,?,?)", new String[]{lineName, lineType + "", startStation, endStation});
                    }
                }.execute();
            } else {
                // Below the limit, the row is inserted at once, before this method returns.
                writeDatabase.execSQL("insert into busline (line_name,line_type,start_station,end_station) values(?,?,?,?)", new String[]{lineName, lineType + "", startStation, endStation});
            }
        } catch (Exception e) {
            // Failures in the count or the direct insert are printed and swallowed, so the caller
            // cannot tell whether a row was stored.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取历史路线
     */
    public ArrayList<LineBean> queryBusLineRecord() {
        Cursor cursor = null;
        ArrayList<LineBean> lineBeans = null;
        try {
            cursor = readDatabase.rawQuery("select * from busline", null);
            // The list is created inside the try, so if rawQuery throws, null is returned instead
            // of an empty list.
            lineBeans = new ArrayList<LineBean>();
            while (cursor.moveToNext()) {
                LineBean lineBean = new LineBean();
                lineBean.setLineType(cursor.getInt(cursor.getColumnIndex("line_type")));
                lineBean.setLineName(cursor.getString(cursor.getColumnIndex("line_name")));
                lineBean.setStartStation(cursor.getString(cursor.getColumnIndex("start_station")));
                lineBean.setEndStation(cursor.getString(cursor.getColumnIndex("end_station")));
                // Adding at index 0 reverses the cursor order. Rows read as A, B, C come back as
                // [C, B, A].
                lineBeans.add(0, lineBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lineBeans;
    }

    /**
     * 得到当前路线的详细信息,查看数据库中该路线是否存在
     *
     * @return 返回null代表没有存入数据库
     */
    public LineBean queryBusLineRecordByLineName(String lineName, int lieType) {
        LineBean lineBean = null;
        Cursor cursor = null;
        // A null or empty name returns null without a query, which callers read as not stored.
        if (TextUtils.isEmpty(lineName)) {
            return null;
        }
        try {
            // Both the name and the type must match, with the type bound as text.
            cursor = readDatabase.rawQuery("select * from busline where line_name=? and line_type = ?", new String[]{lineName, lieType + ""});
            // Only the first matching row is mapped into the bean.
            if (cursor.moveToNext()) {
                lineBean = new LineBean();
                lineBean.setLineType(cursor.getInt(cursor.getColumnIndex("line_type")));
                lineBean.setLineName(cursor.getString(cursor.getColumnIndex("line_name")));
                lineBean.setStartStation(cursor.getString(cursor.getColumnIndex("start_station")));
                lineBean.setEndStation(cursor.getString(cursor.getColumnIndex("end_station")));
            }
        } catch (Exception e) {
            // An exception also gives null, the same result as no match.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lineBean;
    }

    //删除表中最老的一条线路的数据
    public void deleteBusLineTheOldest() {
        Cursor cursor;
        // The query has no ORDER BY, so the row treated as oldest is whichever row the query
        // returns first.
        cursor = readDatabase.rawQuery("select * from busline", null);
        while (cursor.moveToNext()) {
            String lineName = cursor.getString(cursor.getColumnIndex("line_name"));
            // Rows with an empty name are passed over, and the loop tries the next row.
            if (!TextUtils.isEmpty(lineName)) {
                // The delete matches only on name, so every row with that name goes, whatever its
                // line_type.
                writeDatabase.execSQL("delete from busline where line_name=?", new String[]{lineName});
                // Stops after one name, so at most one name's rows are removed per call.
                break;
            }
        }
        cursor.close();
    }

    public void deleteAllBusLine() {
        // Empties the whole busline table.
        writeDatabase.execSQL("delete from busline");
    }

    //*********************************用户的用户信息********************************************************************************
    public void insertUser(UserBean user) {
        // A null user is ignored without any error.
        if (user != null) {
            // The values are bound by position, one placeholder per listed column. Adding a field
            // means extending the column list, the placeholders and the value array in the same
            // order.
            String sql = "insert into user (avatarImg,birth,email,lastLoginTime,nicKName,profession,realName,sex,signUpTime,tel,userID,userName,password,userType,token,busCardNo,currentLevel) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // An Object array lets execSQL bind each getter's own type. currentLevel is later read
            // back with getInt.
            writeDatabase.execSQL(sql, new Object[]{user.getAvatarImg(), user.getBirth(), user.getEmail(), user.getLastLoginTime(), user.getNicKName(), user.getProfession(), user.getRealName(), user.getSex(), user.getSignUpTime(), user.getTel(), user.getUserID(), user.getUserName(), user.getPassword(), user.getUserType(), user.getToken(), user.getBusCardNo(), user.getCurrentLevel()});
        }
    }

    public void updateImagePath(String imgPath, String userID) {
        // A null or empty userID skips the update. Every row with that userID gets the new path.
        if (!TextUtils.isEmpty(userID)) {
            String sql = "update user set avatarImg=? where userID=?";
            writeDatabase.execSQL(sql, new String[]{imgPath, userID});
        }
    }

    //取出用户数据，没有则新建一个
    public UserBean queryUser() {
        UserBean userBean = null;
        String sql = "select * from user";
        // The query runs before the try, so a failure here reaches the caller instead of being
        // printed.
        Cursor cursor = readDatabase.rawQuery(sql, null);
        try {
            // The bean is created before the loop, so an empty table returns a bean with default
            // fields, not null.
            userBean = new UserBean();
            // Each row overwrites the same bean, so with several user rows the last row read
            // supplies the values.
            while (cursor.moveToNext()) {
                userBean.setAvatarImg(cursor.getString(cursor.getColumnIndex("avatarImg")));
                userBean.setBirth(cursor.getString(cursor.getColumnIndex("birth")));
                userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userBean.setLastLoginTime(cursor.getString(cursor.getColumnIndex("lastLoginTime")));
                userBean.setNicKName(cursor.getString(cursor.getColumnIndex("nicKName")));
                userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
                userBean.setRealName(cursor.getString(cursor.getColumnIndex("realName")));
                userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
                userBean.setSignUpTime(cursor.getString(cursor.getColumnIndex("signUpTime")));
                userBean.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                userBean.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                userBean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userBean.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
                userBean.setToken(cursor.getString(cursor.getColumnIndex("token")));
                userBean.setBusCardNo(cursor.getString(cursor.getColumnIndex("busCardNo")));
                // currentLevel is the one field read as an int; all others are read as strings.
                userBean.setCurrentLevel(cursor.getInt(cursor.getColumnIndex("currentLevel")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userBean;
    }

    //删除所有用户数据
    public void deleteUserAll() {
        writeDatabase.getVersion();
        // Removes every user row, so a later queryUser returns an empty bean.
        writeDatabase.execSQL("delete from user");
    }

    //*************************************用户的历史记录操作表*************************************************************************

    //插入到历史记录里面
    public void insertElecHistory(final SearchData data) {
        // Only the key is checked, so a row with the same busline but a different type or stations
        // is not inserted. The lookup is outside the try, so its exceptions reach the caller.
        SearchData searchData = queryByKey(data.getBusline());
        if (searchData != null) {
            return;
        }
        Cursor cursor = null;
        try {

            // The same ten-row limit as busline applies. At the limit, the delete runs in the
            // background and the insert follows on the main thread after this method returns.
            cursor = readDatabase.rawQuery("select * from elec_history", null);
            if (cursor.getCount() >= 10) {
                new AsyncTask<String, Void, String>() {
                    protected String doInBackground(String... params) {

                        deleteElecHistoryTheOldest();
                        return null;
                    }

                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // The type is bound as text, for example 1 becomes "1".
                        writeDatabase.execSQL("insert into elec_history (key,type,start_station,end_station) values(?,?,?,?)", new String[]{data.getBusline(), data.getType() + "", data.getBeginstation(), data.getEndstation()});
                    }
                }.execute();
            } else {
                // Below the limit, the insert is immediate.
                writeDatabase.execSQL("insert into elec_history (key,type,start_station,end_station) values(?,?,?,?)", new String[]{data.getBusline(), data.getType() + "", data.getBeginstation(), data.getEndstation()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public SearchData queryByKey(String key) {
        // Unlike the busline lookup, there is no empty-key guard and no try, so errors go to the
        // caller.
        Cursor cursor = readDatabase.rawQuery("select * from elec_history where key =?", new String[]{key});
        SearchData searchData = null;
        // Each match replaces the previous bean, so the last matching row is returned. With no
        // match, the result is null.
        while (cursor.moveToNext()) {
            searchData = new SearchData();
            searchData.setType(cursor.getInt(cursor.getColumnIndex("type")));
            searchData.setBusline(cursor.getString(cursor.getColumnIndex("key")));
            searchData.setBeginstation(cursor.getString(cursor.getColumnIndex("start_station")));
            searchData.setEndstation(cursor.getString(cursor.getColumnIndex("end_station")));
        }
        cursor.close();
        return searchData;
    }

    public ArrayList<SearchData> queryHistory() {
        // Sorted by _id descending, so the highest _id comes first. The list is empty when the
        // table has no rows.
        Cursor cursor = readDatabase.rawQuery("select * from elec_history order by _id desc", null);
        ArrayList<SearchData> searchDatas = new ArrayList<SearchData>();
        while (cursor.moveToNext()) {
            SearchData searchData = new SearchData();
            searchData.setType(cursor.getInt(cursor.getColumnIndex("type")));
            searchData.setBusline(cursor.getString(cursor.getColumnIndex("key")));
            searchData.setBeginstation(cursor.getString(cursor.getColumnIndex("start_station")));
            searchData.setEndstation(cursor.getString(cursor.getColumnIndex("end_station")));
            searchDatas.add(searchData);
        }
        cursor.close();
        return searchDatas;
    }


    //删除表中的所有智能公交的数据
    public void deleteElecHistoryAll() {
        // Empties the whole elec_history table.
        writeDatabase.execSQL("delete from elec_history");
    }

    //删除表中最老的数据
    public void deleteElecHistoryTheOldest() {
        Cursor cursor;
        // With no ORDER BY, the first row returned is the one treated as oldest.
        cursor = readDatabase.rawQuery("select * from elec_history", null);
        while (cursor.moveToNext()) {
            String key = cursor.getString(cursor.getColumnIndex("key"));
            if (!TextUtils.isEmpty(key)) {
                // Deletes every row sharing that key, then the break stops after that one key.
                writeDatabase.execSQL("delete from elec_history where key=?", new String[]{key});
                break;
            }
        }
        cursor.close();
    }

    //****************************************闹钟设置表*****************************************************************

    //添加提醒设置
    public void insertAlarmSetInfo(AlarmRemindDataBaseBean mBean) {
        // A null bean is ignored.
        if (mBean != null) {
            // The alarmDis column is filled from getSetAlarmDis. Values bind by position, in the
            // order of the column list.
            String mSqlStr = "insert into alarm_remind(lineName,lineType,remindFlag,stationDistance,stationName,lat,lon,alarmDis,saveAlarmTime,gpsNumber,gpsNumberDistance) values(?,?,?,?,?,?,?,?,?,?,?)";
            writeDatabase.execSQL(mSqlStr, new Object[]{mBean.getLineName(), mBean.getLineType(), mBean.getRemindFlag(), mBean.getStationDistance(), mBean.getStationName(), mBean.getLat(), mBean.getLon(), mBean.getSetAlarmDis(), mBean.getSaveAlarmTime(), mBean.getGpsNumber(), mBean.getGpsNumberDistance()});
        }
    }

    //根据线路名称和线路类型查询提醒设置信息
    public AlarmRemindDataBaseBean queryAlarmSetInfoByLineNameAndLineType(String lineName, int lineType, int remindFlag) {
        AlarmRemindDataBaseBean mBean = null;
        // lineName, lineType and remindFlag are used only as filters and are not selected; they
        // are copied from the arguments into the bean instead.
        Cursor cursor = readDatabase.rawQuery("select stationDistance,stationName,lat,lon,alarmDis,saveAlarmTime,gpsNumber,gpsNumberDistance from alarm_remind where lineName=? and lineType = ? and remindFlag=?", new String[]{lineName, lineType + "", remindFlag + ""});
        // When several rows match, the last one read wins. With no match, the result is null.
        while (cursor.moveToNext()) {
            mBean = new AlarmRemindDataBaseBean();
            mBean.setRemindFlag(remindFlag);
            mBean.setLineName(lineName);
            mBean.setLineType(lineType);
            mBean.setStationDistance(cursor.getString(cursor.getColumnIndex("stationDistance")));
            mBean.setStationName(cursor.getString(cursor.getColumnIndex("stationName")));
            mBean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
            mBean.setLon(cursor.getString(cursor.getColumnIndex("lon")));
            // alarmDis is the only column read as an int here.
            mBean.setSetAlarmDis(cursor.getInt(cursor.getColumnIndex("alarmDis")));
            mBean.setGpsNumber(cursor.getString(cursor.getColumnIndex("gpsNumber")));
            mBean.setSaveAlarmTime(cursor.getString(cursor.getColumnIndex("saveAlarmTime")));
            mBean.setGpsNumberDistance(cursor.getString(cursor.getColumnIndex("gpsNumberDistance")));
        }
        cursor.close();
        return mBean;
    }

    //根据不同提醒标识查询提醒的设置信息
    public ArrayList<AlarmRemindDataBaseBean> queryAlarmSetInfoByremindFlag(int remindFlag) {
        ArrayList<AlarmRemindDataBaseBean> mList = new ArrayList<AlarmRemindDataBaseBean>();
        // remindFlag comes from the argument, while lineName and lineType are read from each row.
        Cursor cursor = readDatabase.rawQuery("select lineName,lineType,stationDistance,stationName,lat,lon,alarmDis,saveAlarmTime,gpsNumber,gpsNumberDistance from alarm_remind where remindFlag=?", new String[]{remindFlag + ""});
        while (cursor.moveToNext()) {
            AlarmRemindDataBaseBean mBean = new AlarmRemindDataBaseBean();
            mBean.setRemindFlag(remindFlag);
            mBean.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
            mBean.setLineType(cursor.getInt(cursor.getColumnIndex("lineType")));
            mBean.setStationDistance(cursor.getString(cursor.getColumnIndex("stationDistance")));
            mBean.setStationName(cursor.getString(cursor.getColumnIndex("stationName")));
            mBean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
            mBean.setLon(cursor.getString(cursor.getColumnIndex("lon")));
            mBean.setSetAlarmDis(cursor.getInt(cursor.getColumnIndex("alarmDis")));
            mBean.setGpsNumber(cursor.getString(cursor.getColumnIndex("gpsNumber")));
            mBean.setSaveAlarmTime(cursor.getString(cursor.getColumnIndex("saveAlarmTime")));
            mBean.setGpsNumberDistance(cursor.getString(cursor.getColumnIndex("gpsNumberDistance")));
            // Each row gets its own bean, so the list is empty when no reminder has that flag.
            mList.add(mBean);
        }
        cursor.close();
        return mList;
    }

    //更新提醒设置信息
    public void updateAlarmSetInfo(String lineName, int lineType, int remindFlag, String stationName, String stationDistance,
                                   String lat, String lon, int alarmDis, String saveAlarmTime, String gpsNumber, String gpsNumberDistance) {
        // The placeholders list stationName before stationDistance, and the array below follows
        // the placeholders, not the parameter order. When no row matches, nothing changes and no
        // row is inserted.
        String sql = "update alarm_remind set stationName=?,stationDistance=?, lat=?, lon=? , alarmDis=? ,saveAlarmTime=? ,gpsNumber=?,gpsNumberDistance=? where lineName=? and lineType=? and remindFlag=?";
        // The int arguments are bound as text, for example an alarmDis of 500 becomes "500".
        writeDatabase.execSQL(sql, new String[]{stationName, stationDistance, lat, lon, alarmDis + "", saveAlarmTime, gpsNumber, gpsNumberDistance, lineName, lineType + "", remindFlag + ""});
    }

    //删除某条线路提醒设置数据
    public void deleteAlarmSetInfo(String lineName, int lineType, int remindFlag) {
        // Removes every reminder row matching all three values.
        writeDatabase.execSQL("delete from alarm_remind where lineName=? and lineType=? and remindFlag=?", new String[]{lineName, lineType + "", remindFlag + ""});
    }

    //**********************闹钟的上车表****************************************************************************

    //添加上车设置
    public void addIsOnBusData(AlarmRemindDataBaseBean bean) {
        // A null bean is ignored.
        if (bean != null) {
            // Only the six listed columns are stored for a boarding point.
            String mSqlStr = "insert into isOnBus(lineName,lineType,stationName,lat,lon,gpsNumber) values(?,?,?,?,?,?)";
            writeDatabase.execSQL(mSqlStr, new Object[]{bean.getLineName(), bean.getLineType(), bean.getStationName(), bean.getLat(), bean.getLon(), bean.getGpsNumber()});
        }
    }

    //删除某条线路上车设置
    public void deleteIsOnBusData(String lineName, int lineType) {
        // Removes every boarding row for the line, whatever its station.
        writeDatabase.execSQL("delete from isOnBus where lineName=? and lineType=?", new String[]{lineName, lineType + ""});
    }

    //查询某条线路上车设置列表
    public ArrayList<AlarmRemindDataBaseBean> queryIsOnBusDataByLineNameAndLineType(String lineName, int lineType) {
        ArrayList<AlarmRemindDataBaseBean> mList = new ArrayList<AlarmRemindDataBaseBean>();
        // Only station and position columns are read, so the returned beans have no line name or
        // type set.
        Cursor cursor = readDatabase.rawQuery("select stationName,lat,lon,gpsNumber from isOnBus where lineName=? and lineType=?", new String[]{lineName, lineType + ""});
        // One bean per stored station. The list is empty when the line has none.
        while (cursor.moveToNext()) {
            AlarmRemindDataBaseBean mBean = new AlarmRemindDataBaseBean();
            mBean.setStationName(cursor.getString(cursor.getColumnIndex("stationName")));
            mBean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
            mBean.setLon(cursor.getString(cursor.getColumnIndex("lon")));
            mBean.setGpsNumber(cursor.getString(cursor.getColumnIndex("gpsNumber")));
            mList.add(mBean);
        }
        cursor.close();
        return mList;
    }


    //*************************公交查询历史记录表*********************************************************************
    //添加历史记录
    public void addBusSearchHistoryRecord(BusSearchHistoryRecordBean bean) {
        if (bean != null) {
            // This method does not check for duplicates. Repeats are avoided only when callers
            // first check busSearchHistoryRecordIsExist.
            String mSqlStr = "insert into bus_search_history(startAddres,endAddres,startLatitude,startLontitude,endLatitude,endLontitude) values(?,?,?,?,?,?)";
            writeDatabase.execSQL(mSqlStr, new Object[]{bean.getStartAddres(), bean.getEndAddres(), bean.getStartLatitude(), bean.getStartLontitude(), bean.getEndLatitude(), bean.getEndLontitude()});
        }
    }

    //删除所有的历史记录
    public void deleteAllBusSearchHistoryRecord() {
        // Empties the route search history.
        writeDatabase.execSQL("delete from bus_search_history");
    }

    //判断历史记录是否已存在
    public boolean busSearchHistoryRecordIsExist(String startAddress, String endAddress) {
        // Both addresses must match exactly, so the same trip with the ends swapped counts as a
        // different record.
        Cursor cursor = readDatabase.rawQuery("select * from bus_search_history where startAddres=? and endAddres=?", new String[]{startAddress, endAddress});
        // The cursor is closed on both the true and the false path before returning.
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    //查找所有的历史记录，按新到旧排列
    public ArrayList<BusSearchHistoryRecordBean> queryAllBusSearchHistoryRecord() {
        ArrayList<BusSearchHistoryRecordBean> list = new ArrayList<BusSearchHistoryRecordBean>();
        // The highest _id comes first, so the list runs from the most recent insert to the oldest.
        Cursor cursor = readDatabase.rawQuery("select * from bus_search_history order by _id desc", null);
        while (cursor.moveToNext()) {
            BusSearchHistoryRecordBean bean = new BusSearchHistoryRecordBean();
            bean.setStartAddres(cursor.getString(cursor.getColumnIndex("startAddres")));
            bean.setEndAddres(cursor.getString(cursor.getColumnIndex("endAddres")));
            // The coordinates stored as Objects are read back as doubles.
            bean.setStartLatitude(cursor.getDouble(cursor.getColumnIndex("startLatitude")));
            bean.setStartLontitude(cursor.getDouble(cursor.getColumnIndex("startLontitude")));
            bean.setEndLatitude(cursor.getDouble(cursor.getColumnIndex("endLatitude")));
            bean.setEndLontitude(cursor.getDouble(cursor.getColumnIndex("endLontitude")));

            list.add(bean);
        }
        cursor.close();
        return list;
    }

    //**********************************公交搜索提示历史记录表******************************************
    //添加搜索提示历史记录
    public void addBusSearchSuggestHistoryRecord(BusSearchSuggestHistoryRecordBean bean) {
        if (bean != null) {
            // As with the route history, this does no duplicate check. Callers use
            // busSearchSuggestHistoryRecordIsExist first.
            String mSqlStr = "insert into bus_search_suggest_history(addres, type,latitude,lontitude) values(?,?,?,?)";
            writeDatabase.execSQL(mSqlStr, new Object[]{bean.getAddres(), bean.getType(), bean.getLatitude(), bean.getLontitude()});
        }
    }

    //判断是否存在该历史记录
    public boolean busSearchSuggestHistoryRecordIsExist(String address) {
        // Matches on the address alone, so the same address with a different type or position
        // still counts as existing.
        Cursor cursor = readDatabase.rawQuery("select * from bus_search_suggest_history where addres=?", new String[]{address});
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    //删除记录表中所有历史记录
    public void deleteAllBusSearchSuggestHistoryRecord() {
        // Empties the suggestion history table.
        writeDatabase.execSQL("delete from bus_search_suggest_history");
    }

    //查找所有的公交搜索提示历史记录，按新到旧排列
    public ArrayList<BusSearchSuggestHistoryRecordBean> queryAllBusSearchSuggestHistoryRecord() {
        ArrayList<BusSearchSuggestHistoryRecordBean> list = new ArrayList<BusSearchSuggestHistoryRecordBean>();
        // The highest _id comes first. The list is empty when the table has no rows.
        Cursor cursor = readDatabase.rawQuery("select * from bus_search_suggest_history order by _id desc", null);
        while (cursor.moveToNext()) {
            BusSearchSuggestHistoryRecordBean bean = new BusSearchSuggestHistoryRecordBean();
            bean.setAddres(cursor.getString(cursor.getColumnIndex("addres")));
            // type is read as an int and the coordinates as doubles, the same types the insert
            // binds.
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            bean.setLontitude(cursor.getDouble(cursor.getColumnIndex("lontitude")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

}
