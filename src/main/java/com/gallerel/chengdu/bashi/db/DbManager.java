/*
 * Stores and reads the app's local SQLite data: bus-line and station search history, the signed-in
 * user, reminder settings, route-search and address suggestions, collected lines, advert images,
 * card-number history, red-dot flags and audio download records. The constructor opens a readable
 * and a writable handle from one DbHelper, and every method after that runs its SQL through those
 * two shared handles. Queries follow one pattern: rawQuery, walk the cursor, copy columns by name
 * into a bean, close the cursor. The busline and elec_history tables are capped at ten rows by
 * deleting the oldest entry before inserting. close() ends the use of both handles.
 */
package com.gallerel.chengdu.bashi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gallerel.chengdu.bashi.bean.AdvertisementNewBean;
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.bean.BusCardBean;
import com.gallerel.chengdu.bashi.bean.BusSearchHistoryRecordBean;
import com.gallerel.chengdu.bashi.bean.BusSearchSuggestHistoryRecordBean;
import com.gallerel.chengdu.bashi.bean.DiscoveryData;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.bean.SearchData;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.bean.UserParamEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbManager {
	
	/**
	 * Helper that owns the database file; the two handles below are taken from it once, in the
	 * constructor.
	 */
	private DbHelper dbHelper;
	/**
	 * Handle used by almost every query; the t_reddotstate reads go through writeDatabase instead.
	 */
	private SQLiteDatabase readDatabase;
	/**
	 * Handle for every insert, update and delete, and also for the two t_reddotstate reads.
	 */
	private SQLiteDatabase writeDatabase;
	/**
	 * Lazily created shared instance returned by getInstance; the constructor is public, so other
	 * instances can still be built directly.
	 */
	private static DbManager dbManager;

	public DbHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * Swaps only the helper; readDatabase and writeDatabase keep pointing at the handles opened
	 * from the first helper, and close() would then close those old handles plus the new helper.
	 */
	public void setDbHelper(DbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Both handles are opened here, on the calling thread, so any schema creation or upgrade in
	 * DbHelper runs during construction, and a failure to open the database is thrown from here.
	 */
	public DbManager(Context context) {
		dbHelper = new DbHelper(context);
		readDatabase = dbHelper.getReadableDatabase();
		writeDatabase = dbHelper.getWritableDatabase();

	}

	/**
	 * Synchronized so two first callers cannot build two managers; only the first call's context
	 * is used, and later contexts are ignored.
	 */
	public static synchronized DbManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new DbManager(context);
		}
		return dbManager;
	}

	/**
	 * Closes both handles and then the helper; dbManager is not cleared, so getInstance keeps
	 * returning this closed instance and later calls fail on the closed handles.
	 */
	public void close() {
		readDatabase.close();
		writeDatabase.close();
		dbHelper.close();
	}
	// 按顺序插入最新的10条公交线路搜索记录
	public void insertBusLineRecord(final String lineName, final int lineType, String startStation,
			String endStation) {
		// An entry with the same name and type is left where it is and not re-inserted, so
		// repeating a search does not move it to the newest position.
		LineBean lineBean = queryBusLineRecordByLineName(lineName,lineType);
		if (lineBean != null) {
			return;
		}

		Cursor cursor = null;
		try {
			// Only the row count is used, to decide whether the ten-row cap is reached.
			cursor = readDatabase.rawQuery("select * from busline", null);
			// At ten or more rows, the oldest removal runs in doInBackground and the insert runs
			// afterwards in onPostExecute, so the delete always comes first (10 rows -> 9 -> 10).
			// The method returns before either step, so a query made right after the call does not
			// see the new row yet.
			if (cursor.getCount() >= 10) {
				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						deleteBusLineTheOldest();
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						String sql = "insert into busline (line_name,line_type,start_station,end_station) values(?,?,?,?)";
						writeDatabase.execSQL(sql, new String[] { lineName, lineType + "",
								startStation, endStation });
					}
				};
				// AsyncTask.execute is meant to be called from the main thread, so this branch
				// expects the caller to be on it; onPostExecute then runs there too.
				task.execute();
			} else {
				// Below the cap the insert is immediate; lineType is bound as its decimal text,
				// e.g. 2 becomes "2".
				String sql = "insert into busline (line_name,line_type,start_station,end_station) values(?,?,?,?)";
				writeDatabase.execSQL(sql, new String[] { lineName, lineType + "",
						startStation, endStation });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Has no ORDER BY, so rows come in SQLite's scan order. Adding each one at index 0 reverses
	 * that order, e.g. rows A, B, C read in turn give [C, B, A]. Returns an empty list for an
	 * empty table, and null only if the query throws before the list exists.
	 */
	public ArrayList<LineBean> queryBusLineRecord() {
		ArrayList<LineBean> list = null;
		Cursor cursor = null;
		try {
			String sql = "select * from busline";
			cursor = readDatabase.rawQuery(sql, null);
			list = new ArrayList<LineBean>();
			while (cursor.moveToNext()) {
				LineBean bean = new LineBean();
				bean.setLineType(cursor.getInt(cursor.getColumnIndex("line_type")));
				bean.setLineName(cursor.getString(cursor.getColumnIndex("line_name")));
				bean.setStartStation(cursor.getString(cursor.getColumnIndex("start_station")));
				bean.setEndStation(cursor.getString(cursor.getColumnIndex("end_station")));
				list.add(0, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Returns null for an empty or null name, when nothing matches, or on error. Otherwise it
	 * returns a bean built from the first matching row only; lieType is compared as text, e.g. 1
	 * is matched against "1".
	 */
	public LineBean queryBusLineRecordByLineName(String lineName,int lieType) {
		if (TextUtils.isEmpty(lineName)) {
			return null;
		}
		Cursor cursor = null;
		LineBean bean = null;
		try {
			String sql = "select * from busline where line_name=? and line_type = ?";
			cursor = readDatabase.rawQuery(sql, new String[] { lineName ,lieType+""});
			while (cursor.moveToNext()) {
				bean = new LineBean();
				bean.setLineType(cursor.getInt(cursor.getColumnIndex("line_type")));
				bean.setLineName(cursor.getString(cursor.getColumnIndex("line_name")));
				bean.setStartStation(cursor.getString(cursor.getColumnIndex("start_station")));
				bean.setEndStation(cursor.getString(cursor.getColumnIndex("end_station")));
				return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Picks the first row in scan order that has a non-empty line_name. The delete matches
	 * line_name alone, so every row with that name goes, whatever its line_type. Rows with an
	 * empty name are skipped, and an empty table deletes nothing.
	 */
	public void deleteBusLineTheOldest() {
		Cursor cursor = readDatabase.rawQuery("select * from busline", null);
		String lineName = null;
		try {
			while (cursor.moveToNext()) {
				lineName = cursor.getString(cursor.getColumnIndex("line_name"));
				// Returning after the first delete removes only one name per call; the cap logic
				// in insertBusLineRecord relies on that.
				if (!TextUtils.isEmpty(lineName)) {
					writeDatabase
							.execSQL("delete from busline where line_name=?", new String[] { lineName });
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Empties the bus-line history in one statement, with no cap or dedupe check.
	 */
	public void deleteAllBusLine() {
		writeDatabase.execSQL("delete from busline");
	}

	/**
	 * A null bean does nothing. The 17 placeholders bind in the same order as the 17 columns
	 * listed, so a column added to one side must be added at the same position on the other.
	 * Existing user rows are not removed first.
	 */
	public void insertUser(UserBean bean) {
		if (bean != null) {
			String sql = "insert into user (avatarImg,birth,email,lastLoginTime,nicKName,profession,realName,sex,signUpTime,tel,userID,userName,password,userType,token,busCardNo,currentLevel) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			writeDatabase
					.execSQL(sql,
							new Object[] { bean.getAvatarImg(), bean.getBirth(),
									bean.getEmail(), bean.getLastLoginTime(),
									bean.getNicKName(), bean.getProfession(),
									bean.getRealName(), bean.getSex(),
									bean.getSignUpTime(), bean.getTel(),
									bean.getUserID(), bean.getUserName(),
									bean.getPassword(), bean.getUserType(), bean.getToken(),bean.getBusCardNo(),bean.getCurrentLevel()});
		}
	}
	
	/**
	 * Does nothing when userid is null or empty; otherwise it sets avatarImg on every row with
	 * that userID.
	 */
	public void updateImagePath(String path,String userid) {
		if(!TextUtils.isEmpty(userid)){
			String sql = "update user set avatarImg=? where userID=?";
			writeDatabase.execSQL(sql,new String[] {path,userid});
		}
	}
	
	/**
	 * Picks the single column to change from updateFlag: userName, nicKName, realName, birth,
	 * currentLevel or sex.
	 */
	public void updateUserInfo(String userId,String updateContent,UserParamEnum updateFlag){
		String sql= "";
		if(updateFlag == UserParamEnum.userName){
			sql = "update user set userName=? where userID=?";
		}else if(updateFlag == UserParamEnum.nickName){
			sql = "update user set nicKName=? where userID=?";
		}else if(updateFlag == UserParamEnum.name){
			sql = "update user set realName=? where userID=?";
		}else if(updateFlag == UserParamEnum.birthday){
			sql = "update user set birth=? where userID=?";
		}else if(updateFlag == UserParamEnum.level){
			sql = "update user set currentLevel=? where userID=?";
		}else if(updateFlag == UserParamEnum.sex){
			sql = "update user set sex=? where userID=?";
		}
		
		// updateContent binds to the SET placeholder and userId to the WHERE placeholder, in that
		// order; currentLevel also receives the value as text.
		writeDatabase.execSQL(sql,new String[] {updateContent,userId});
	}

	/**
	 * Each row overwrites bean, so the result is the last row read, or null when the table is
	 * empty; an error while reading leaves whatever was built so far.
	 */
	public UserBean queryUser() {
		UserBean bean = null;
		String sql = "select * from user";
		Cursor cursor = readDatabase.rawQuery(sql, null);
		try {
			// currentLevel is read with getInt, while every other field is read as text.
			while (cursor.moveToNext()) {
				bean = new UserBean();
				bean.setAvatarImg(cursor.getString(cursor.getColumnIndex("avatarImg")));
				bean.setBirth(cursor.getString(cursor.getColumnIndex("birth")));
				bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				bean.setLastLoginTime(cursor.getString(cursor.getColumnIndex("lastLoginTime")));
				bean.setNicKName(cursor.getString(cursor.getColumnIndex("nicKName")));
				bean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
				bean.setRealName(cursor.getString(cursor.getColumnIndex("realName")));
				bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				bean.setSignUpTime(cursor.getString(cursor.getColumnIndex("signUpTime")));
				bean.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				bean.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				bean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				bean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				bean.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
				bean.setToken(cursor.getString(cursor.getColumnIndex("token")));
				bean.setBusCardNo(cursor.getString(cursor.getColumnIndex("busCardNo")));
				bean.setCurrentLevel(cursor.getInt(cursor.getColumnIndex("currentLevel")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bean;
	}

	public void deleteUserAll() {
		writeDatabase.getVersion();
		// Removes every user row, so queryUser returns null afterwards until insertUser runs
		// again.
		writeDatabase.execSQL("delete from user");
	}

	// 按先进先出的顺序，插入最新的10条历史搜索记录
	public void insertElecHistory(final SearchData data) {
		// Duplicates are found by busline key only, not by type or stations, so a second search
		// with the same key and other stations is dropped. data must not be null, since getBusline
		// is called right away.
		SearchData busLineBean = queryByKey(data.getBusline());
		if (busLineBean != null) {
			return;
		}

		Cursor cursor = null;
		try {
			cursor = readDatabase.rawQuery("select * from elec_history", null);
			// Same ten-row cap as the bus-line history: background delete of the oldest entry,
			// then the insert in onPostExecute, with the method returning before both.
			if (cursor.getCount() >= 10) {
				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						deleteElecHistoryTheOldest();
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						String sql = "insert into elec_history (key,type,stationtype,start_station,end_station) values(?,?,?,?,?)";
						// type and stationtype are stored as text via + "", and read back with
						// getInt by queryByKey and queryHistory.
						writeDatabase.execSQL(
								sql,
								new String[] { data.getBusline(),
										data.getType() + "",
										data.getStationtype() + "",
										data.getBeginstation(),
										data.getEndstation() });
					}
				};
				task.execute();
			} else {
				String sql = "insert into elec_history (key,type,stationtype,start_station,end_station) values(?,?,?,?,?)";
				writeDatabase.execSQL(
						sql,
						new String[] { data.getBusline(), data.getType() + "",
								data.getStationtype() + "",
								data.getBeginstation(), data.getEndstation() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * rawQuery runs outside the try, so an error there reaches the caller. The result is the last
	 * matching row, or null when the key is absent.
	 */
	public SearchData queryByKey(String key) {
		SearchData bean = null;
		Cursor cursor = readDatabase.rawQuery(
				"select * from elec_history where key =?", new String[] { key });
		try {
			while (cursor.moveToNext()) {
				bean = new SearchData();
				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setBusline(cursor.getString(cursor.getColumnIndex("key")));
				bean.setBeginstation(cursor.getString(cursor
						.getColumnIndex("start_station")));
				bean.setEndstation(cursor.getString(cursor
						.getColumnIndex("end_station")));
				bean.setStationtype(cursor.getInt(cursor
						.getColumnIndex("stationtype")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return bean;
	}

	/**
	 * Newest first by descending _id; an empty table gives an empty list, never null.
	 */
	public ArrayList<SearchData> queryHistory() {
		Cursor cursor = readDatabase.rawQuery(
				"select * from elec_history order by _id desc", null);
		ArrayList<SearchData> list = new ArrayList<SearchData>();
		try {
			while (cursor.moveToNext()) {
				SearchData bean = new SearchData();
				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setBusline(cursor.getString(cursor.getColumnIndex("key")));
				bean.setBeginstation(cursor.getString(cursor
						.getColumnIndex("start_station")));
				bean.setEndstation(cursor.getString(cursor
						.getColumnIndex("end_station")));
				bean.setStationtype(cursor.getInt(cursor
						.getColumnIndex("stationtype")));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Clears all station search history at once.
	 */
	public void deleteElecHistoryAll() {
		writeDatabase.execSQL("delete from elec_history");
	}

	/**
	 * Deletes every row sharing the first non-empty key found in scan order. Unlike the bus-line
	 * version, there is no try here, so a failure propagates to the caller and skips the cursor
	 * close.
	 */
	public void deleteElecHistoryTheOldest() {
		Cursor cursor = readDatabase.rawQuery("select * from elec_history",
				null);
		String key = null;
		while (cursor.moveToNext()) {
			key = cursor.getString(cursor.getColumnIndex("key"));
			if (!TextUtils.isEmpty(key)) {
				writeDatabase
						.execSQL("delete from elec_history where key=?",
								new String[] { key });

				break;
			}
		}
		cursor.close();
	}
	
	/**
	 * 储存提醒页面显示的数据
	 * @param mBean
	 */
	public void insertAlarmSetInfo(AlarmRemindDataBaseBean mBean){
		// A null bean is ignored, and no duplicate check is made; the same line, type and flag can
		// be stored twice. The query methods then return the last or every such row.
		if(mBean != null){
			String mSqlStr = "insert into alarm_remind(lineName,lineType,remindFlag," +
					"stationDistance,stationName,lat,lon,alarmDis,saveAlarmTime,gpsNumber,gpsNumberDistance) values(?,?,?,?,?,?,?,?,?,?,?)";
			writeDatabase.execSQL(mSqlStr,new Object[] { mBean.getLineName(),
					mBean.getLineType(), mBean.getRemindFlag(),
					mBean.getStationDistance(), mBean.getStationName(),
					mBean.getLat(), mBean.getLon(), mBean.getSetAlarmDis(),mBean.getSaveAlarmTime(),
					mBean.getGpsNumber(),mBean.getGpsNumberDistance()});
		}
	}
	
	/**
	 * 根据线路名和线路类型查询数据
	 * @param lineName 线路id
	 * @param lineType 上行、下行
	 * @param remindFlag 闹钟、socket
	 * @return
	 */
	public AlarmRemindDataBaseBean queryAlarmSetInfoByLineNameAndLineType(String lineName,int lineType,int remindFlag) {
		AlarmRemindDataBaseBean mBean = null;
		// lineType and remindFlag are bound as text, e.g. 1 and 0 become "1" and "0". lineName,
		// lineType and remindFlag are not selected, and are filled from the arguments instead.
		Cursor cursor = readDatabase
				.rawQuery(
						"select stationDistance,stationName,lat,lon,alarmDis,saveAlarmTime,gpsNumber,gpsNumberDistance from alarm_remind where lineName=? and lineType = ? and remindFlag=?",
						new String[] { lineName, lineType + "",
								remindFlag + "" });
		try {
			// Each matching row overwrites mBean, so the last one wins; no match returns null.
			while (cursor.moveToNext()) {
				mBean = new AlarmRemindDataBaseBean();
				mBean.setRemindFlag(remindFlag);
				mBean.setLineName(lineName);
				mBean.setLineType(lineType);
				mBean.setStationDistance(cursor.getString(cursor
						.getColumnIndex("stationDistance")));
				mBean.setStationName(cursor.getString(cursor
						.getColumnIndex("stationName")));
				mBean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				mBean.setLon(cursor.getString(cursor.getColumnIndex("lon")));
				mBean.setSetAlarmDis(cursor.getInt(cursor.getColumnIndex("alarmDis")));
				mBean.setGpsNumber(cursor.getString(cursor.getColumnIndex("gpsNumber")));
				mBean.setSaveAlarmTime(cursor.getString(cursor.getColumnIndex("saveAlarmTime")));
				mBean.setGpsNumberDistance(cursor.getString(cursor.getColumnIndex("gpsNumberDistance")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return mBean;
	}
	
	/**
	 * 根据提醒闹钟和socket标志分别查询提醒数据
	 * @param remindFlag
	 * @return
	 */
	public ArrayList<AlarmRemindDataBaseBean> queryAlarmSetInfoByremindFlag(int remindFlag) {
		// Unlike the lookup above, lineName and lineType come from each row, because the filter is
		// only on remindFlag; no match gives an empty list.
		AlarmRemindDataBaseBean mBean = null;
		ArrayList<AlarmRemindDataBaseBean> mList = new ArrayList<AlarmRemindDataBaseBean>();
		Cursor cursor = readDatabase
				.rawQuery(
						"select lineName,lineType,stationDistance,stationName,lat,lon,alarmDis,saveAlarmTime,gpsNumber,gpsNumberDistance from alarm_remind where remindFlag=?",
						new String[] {remindFlag + ""});
		try {
			while (cursor.moveToNext()) {
				mBean = new AlarmRemindDataBaseBean();
				mBean.setRemindFlag(remindFlag);
				mBean.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
				mBean.setLineType(cursor.getInt(cursor.getColumnIndex("lineType")));
				mBean.setStationDistance(cursor.getString(cursor
						.getColumnIndex("stationDistance")));
				mBean.setStationName(cursor.getString(cursor
						.getColumnIndex("stationName")));
				mBean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				mBean.setLon(cursor.getString(cursor.getColumnIndex("lon")));
				mBean.setSetAlarmDis(cursor.getInt(cursor.getColumnIndex("alarmDis")));
				mBean.setGpsNumber(cursor.getString(cursor.getColumnIndex("gpsNumber")));
				mBean.setSaveAlarmTime(cursor.getString(cursor.getColumnIndex("saveAlarmTime")));
				mBean.setGpsNumberDistance(cursor.getString(cursor.getColumnIndex("gpsNumberDistance")));
				
				mList.add(mBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return mList;
	}
	
	/**
	 * 修改提醒设置数据库信息
	 * @param lineName 线路ID
	 * @param lineType 上下行 
	 * @param remindFlag 闹钟、socket
	 * @param stationName 收藏站名
	 * @param stationDistance 收藏站距起点站多少公里
	 * @param lat 收藏点（站）纬度
	 * @param lon 收藏点（站）经度
	 * @param alarmDis 闹钟提醒距离
	 * @param gpsNumber 收藏站的GPS号
	 * @param gpsNumberDistance 各站点的距离数组
	 */
	public void updateAlarmSetInfo(String lineName,int lineType,int remindFlag,
			String stationName,String stationDistance,String lat,String lon,
			int alarmDis,String saveAlarmTime,String gpsNumber,String gpsNumberDistance){
		// The bind array must list the eight SET values first and then the three WHERE values, in
		// placeholder order. alarmDis, lineType and remindFlag are turned into text. If no row
		// matches, nothing changes and nothing is inserted.
		String sql = "update alarm_remind set stationName=?,stationDistance=?, lat=?, lon=? , " +
				"alarmDis=? ,saveAlarmTime=? ,gpsNumber=?,gpsNumberDistance=? where lineName=? and lineType=? and remindFlag=?";
		writeDatabase.execSQL(sql,new String[] {stationName,stationDistance,lat,lon,alarmDis + "",
				saveAlarmTime,gpsNumber,gpsNumberDistance,lineName,lineType + "",remindFlag + ""});
	}
	
	/**
	 * 删除设置数据库提醒信息
	 * @param lineName 线路ID
	 * @param lineType 上下行
	 * @param remindFlag 闹钟、socket
	 */
	public void deleteAlarmSetInfo(String lineName,int lineType,int remindFlag) {
		String sql = "delete from alarm_remind where lineName=? and lineType=? and remindFlag=?";
		// Removes every reminder row for that line, direction and flag, including duplicates.
		writeDatabase.execSQL(sql,new String[] {lineName,lineType + "",remindFlag + ""});
	}
	
	/**
	 * 述职data储存到数据库
	 * @param bean 公车ID，GPS号，收藏点坐标
	 */
	public void addIsOnBusData(AlarmRemindDataBaseBean bean){
		// A null bean is ignored; there is no dedupe, so the same station can be stored twice for
		// one line.
		if(bean != null){
			String mSqlStr = "insert into isOnBus(lineName,lineType,stationName," +
					"lat,lon,gpsNumber) values(?,?,?,?,?,?)";
			writeDatabase.execSQL(mSqlStr, new Object[]{bean.getLineName(),bean.getLineType(),
					bean.getStationName(),bean.getLat(),bean.getLon(),
					bean.getGpsNumber()});
		}
	}
	
	
	/**
	 * 删除述职中数据
	 * @param lineName 线路ID
	 * @param lineType 上下行
	 */
	public void deleteIsOnBusData(String lineName,int lineType){
		String mSqlStr = "delete from isOnBus where lineName=? and lineType=?";
		// Deletes every station row stored for that line and type.
		writeDatabase.execSQL(mSqlStr, new String[]{lineName,lineType + ""});
	}
	
	/**
	 * 查询述职中的数据
	 * @param lineName 线路ID
	 * @param lineType 上下行
	 * @return
	 */
	public ArrayList<AlarmRemindDataBaseBean> queryIsOnBusDataByLineNameAndLineType(String lineName,int lineType){
		AlarmRemindDataBaseBean mBean = null;
		ArrayList<AlarmRemindDataBaseBean> mList = new ArrayList<AlarmRemindDataBaseBean>();
		// lineName and lineType are not selected, so the returned beans leave them unset; no match
		// gives an empty list.
		Cursor cursor = readDatabase
				.rawQuery(
						"select stationName,lat,lon,gpsNumber from isOnBus where lineName=? and lineType=?",
						new String[] {lineName,lineType + ""});
		try {
			while (cursor.moveToNext()) {
				mBean = new AlarmRemindDataBaseBean();
				mBean.setStationName(cursor.getString(cursor.getColumnIndex("stationName")));
				mBean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				mBean.setLon(cursor.getString(cursor.getColumnIndex("lon")));
				mBean.setGpsNumber(cursor.getString(cursor.getColumnIndex("gpsNumber")));
				mList.add(mBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		
		return mList;
	}

	/**
	 * 储存公交搜索历史记录，起终点坐标
	 */
	public void addBusSearchHistoryRecord(BusSearchHistoryRecordBean bean) {
		// No dedupe here; callers can call busSearchHistoryRecordIsExist first to avoid storing
		// the same start and end pair twice.
		if (bean != null) {
			String mSqlStr = "insert into bus_search_history(startAddres,endAddres,"
					+ "startLatitude,startLontitude,endLatitude,endLontitude) values(?,?,?,?,?,?)";
			writeDatabase
					.execSQL(
							mSqlStr,
							new Object[] { bean.getStartAddres(),
									bean.getEndAddres(),
									bean.getStartLatitude(),
									bean.getStartLontitude(),
									bean.getEndLatitude(),
									bean.getEndLontitude() });
		}
	}

	public void deleteAllBusSearchHistoryRecord() {
		// Clears all route-search history rows.
		writeDatabase.execSQL("delete from bus_search_history");
	}

	/**
	 * 查询起终点信息是否存在
	 * @param startAddress
	 * @param endAddress
	 * @return
	 */
	public boolean busSearchHistoryRecordIsExist(String startAddress, String endAddress) {
		Cursor cursor = readDatabase
				.rawQuery(
						"select * from bus_search_history where startAddres=? and endAddres=?",
						new String[] { startAddress, endAddress});
		try {
			// One row is enough: true as soon as a match exists. The final false after the try is
			// reached only if reading the cursor throws.
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
	    }finally{
	    	cursor.close();
	    }
		return false;
	}

	/**
	 * 查询起终点地址
	 * @return
	 */
	public ArrayList<BusSearchHistoryRecordBean> queryAllBusSearchHistoryRecord() {
		// Newest first by descending _id; the coordinates are read with getDouble.
		ArrayList<BusSearchHistoryRecordBean> list = new ArrayList<BusSearchHistoryRecordBean>();
		Cursor cursor = readDatabase.rawQuery(
				"select * from bus_search_history order by _id desc", null);
		try {
			while (cursor.moveToNext()) {
				BusSearchHistoryRecordBean bean = new BusSearchHistoryRecordBean();
				bean.setStartAddres(cursor.getString(cursor
						.getColumnIndex("startAddres")));
				bean.setEndAddres(cursor.getString(cursor
						.getColumnIndex("endAddres")));
				bean.setStartLatitude(cursor.getDouble(cursor
						.getColumnIndex("startLatitude")));
				bean.setStartLontitude(cursor.getDouble(cursor
						.getColumnIndex("startLontitude")));
				bean.setEndLatitude(cursor.getDouble(cursor
						.getColumnIndex("endLatitude")));
				bean.setEndLontitude(cursor.getDouble(cursor
						.getColumnIndex("endLontitude")));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 存储公交搜索历史记录--- 辅助用的 ，起点坐标
	 */
	public void addBusSearchSuggestHistoryRecord(BusSearchSuggestHistoryRecordBean bean) {
		// Same insert pattern as the route history, with no duplicate check;
		// busSearchSuggestHistoryRecordIsExist does the exact address match.
		if (bean != null) {
			String mSqlStr = "insert into bus_search_suggest_history(addres, type,latitude,lontitude) values(?,?,?,?)";
			writeDatabase.execSQL(
					mSqlStr,
					new Object[] { bean.getAddres(), bean.getType(),
							bean.getLatitude(), bean.getLontitude() });
		}
	}

	/**
	 * True when at least one stored address equals the argument exactly; the match is on the
	 * address text only, not on type or coordinates.
	 */
	public boolean busSearchSuggestHistoryRecordIsExist(String address) {	
		Cursor cursor = readDatabase
				.rawQuery(
						"select * from bus_search_suggest_history where addres=?",
						new String[] { address });
		try {
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return false;
	}

	public void deleteAllBusSearchSuggestHistoryRecord() {
		// Clears all address suggestions.
		writeDatabase.execSQL("delete from bus_search_suggest_history");
	}

	public ArrayList<BusSearchSuggestHistoryRecordBean> queryAllBusSearchSuggestHistoryRecord() {
		// Newest first by descending _id; empty table gives an empty list.
		ArrayList<BusSearchSuggestHistoryRecordBean> list = new ArrayList<BusSearchSuggestHistoryRecordBean>();
		Cursor cursor = readDatabase
				.rawQuery(
						"select * from bus_search_suggest_history order by _id desc",
						null);
		try {
			while (cursor.moveToNext()) {
				BusSearchSuggestHistoryRecordBean bean = new BusSearchSuggestHistoryRecordBean();
				bean.setAddres(cursor.getString(cursor.getColumnIndex("addres")));
				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				bean.setLontitude(cursor.getDouble(cursor.getColumnIndex("lontitude")));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 存储收藏的线路信息和收藏的站
	 * @param mCollectBean
	 */
	public void addVisitorCollectLine(MyCollectBean mCollectBean){
		// getCollectionContent is stored in the lineName column, and queryAllVisitorCollectLine
		// reads it back into the same field. topTime and topFlag are not bound, so they take the
		// columns' defaults until updateVisitorCollectLine sets them.
		if(mCollectBean != null){
			String mSqlStr = "insert into collect_line_visitor(lineName, startStation, endStation, " +
					"lineType, collectStation,collectStationGpsNumber, latitude, lontitude) values(?,?,?,?,?,?,?,?)";
			writeDatabase.execSQL(mSqlStr, 
					new Object[]{mCollectBean.getCollectionContent(),
							mCollectBean.getStartStation(),
							mCollectBean.getEndStation(),
							mCollectBean.getLineType(),
							mCollectBean.getCollectionStation(),
							mCollectBean.getGPSNum(),
							mCollectBean.getLatitude(),
							mCollectBean.getLongitude()});
		}
	}
	
	/**
	 * 根据收藏的线路ID和上下行来删除数据库收藏的线路
	 * @param lineName 线路ID
	 * @param lineType 上下行
	 */
	public void deleteVisitorCollectLineByLineNameAndLineType(String lineName,int lineType){
		String mSqlStr = "delete from collect_line_visitor where lineName=? and lineType=?";
		// Removes every collected entry for that line and direction, including duplicates.
		writeDatabase.execSQL(mSqlStr, new String[]{lineName,lineType + ""});
	}
	
	/**
	 * 删除数据库所有收藏的线路
	 */
	public void deleteVisitorAllCollectLine(){
		// Empties the collected-lines table.
		String mSqlStr = "delete from collect_line_visitor";
		writeDatabase.execSQL(mSqlStr);
	}
	
	/**
	 * 根据线路ID和上下行来查询数据库是否包含收藏的路信息
	 * @param lineName 线路ID
	 * @param lineType 上下行
	 * @return
	 */
	public boolean queryVisitorCollectLineByLineNameAndLineType(String lineName,int lineType){
		// lineType is bound with String.valueOf, e.g. 0 becomes "0"; true means at least one row
		// exists.
		Cursor cursor = readDatabase.rawQuery("select * from collect_line_visitor where lineName=? and lineType=?", new String[]{lineName,String.valueOf(lineType)});
		try {
			if(cursor.moveToNext()){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return false;
	}
	
	/**
	 * 查询所有收藏线路
	 * @return
	 */
	public ArrayList<MyCollectBean> queryAllVisitorCollectLine(){
		MyCollectBean mCollectBean = null;
		ArrayList<MyCollectBean> mCollectList = new ArrayList<MyCollectBean>();
		// Sorted by topTime descending, so the entry with the largest topTime comes first; ties
		// come in no fixed order.
		Cursor cursor = readDatabase.rawQuery("select * from collect_line_visitor order by topTime desc", null);
		try {
			while(cursor.moveToNext()){
				mCollectBean = new MyCollectBean();
				mCollectBean.setCollectionContent(cursor.getString(cursor.getColumnIndex("lineName")));
				mCollectBean.setStartStation(cursor.getString(cursor.getColumnIndex("startStation")));
				mCollectBean.setEndStation(cursor.getString(cursor.getColumnIndex("endStation")));
				mCollectBean.setLineType(cursor.getInt(cursor.getColumnIndex("lineType")));
				mCollectBean.setCollectionStation(cursor.getString(cursor.getColumnIndex("collectStation")));
				mCollectBean.setGPSNum(cursor.getString(cursor.getColumnIndex("collectStationGpsNumber")));
				mCollectBean.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				mCollectBean.setLongitude(cursor.getString(cursor.getColumnIndex("lontitude")));
				mCollectBean.setTopTime(cursor.getLong(cursor.getColumnIndex("topTime")));
				mCollectBean.setTopFlag(cursor.getInt(cursor.getColumnIndex("topFlag")));
				mCollectList.add(mCollectBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return mCollectList;
	}
	
	/**
	 * 修改收藏线路信息
	 */
	public void updateVisitorCollectLine(MyCollectBean mCollectBean){
		String sql = "update collect_line_visitor set startStation=?, endStation=?, " +
				"collectStation=? ,collectStationGpsNumber=? , latitude=?, lontitude=?, topTime=?, topFlag=? " +
				"where lineName=? and lineType=?";
		writeDatabase.execSQL(sql,new String[] {mCollectBean.getStartStation(),mCollectBean.getEndStation(),
				mCollectBean.getCollectionStation(),mCollectBean.getGPSNum(),mCollectBean.getLatitude(),
					mCollectBean.getLongitude(),mCollectBean.getTopTime()+"",mCollectBean.getTopFlag()+"",
						mCollectBean.getCollectionContent(),mCollectBean.getLineType() + ""});
	}
	/**
	 * 将所有的收藏线路topFlag改为0；
	 */
	public void resetVisitorCollectTopTime(){
		// Clears topFlag on every row but leaves topTime alone, so the order used by
		// queryAllVisitorCollectLine does not change.
		String sqlString = "update collect_line_visitor set topFlag=0";
		writeDatabase.execSQL(sqlString);
	}
	/**
	 * 储存广告信息
	 */
	public void addAdvertiseImage(AdvertisementNewBean mAdvertisementBean){
		// A null bean is ignored; no dedupe by imgId, so the same id can be stored twice.
		if(mAdvertisementBean != null){
			String sql = "insert into advertise_tb(imgUrl, linkUrl, TempletType, playSecs, imgId, lastIsShow, imgMd5,linkTitle) values(?,?,?,?,?,?,?,?)";
			
			writeDatabase.execSQL(sql, new Object[]{mAdvertisementBean.getImgUrl(),
					mAdvertisementBean.getLinkUrl(),mAdvertisementBean.getTempletType(),
					mAdvertisementBean.getPlaySecs(),mAdvertisementBean.getImgId(),
					mAdvertisementBean.getLastIsShow(),mAdvertisementBean.getImgMD5(),
					mAdvertisementBean.getLinkTitle()
					});
		}
	}
	/**
	 * 删除所有的广告
	 */
	public void deletedAdvertiseImage(){
		String sql = "delete from advertise_tb";
		// Removes every stored advert row.
		writeDatabase.execSQL(sql);
	}
	/**
	 * 更新显示的广告图
	 */
	public void updateShowAdvertiseImage(int lastIsShow,int imgId){
		// Clears the flag on every row first and then sets it only on the matching imgId. Doing it
		// the other way round would wipe the new value, and skipping the first step could leave
		// two rows flagged.
		String sqlString = "update advertise_tb set lastIsShow=0";
		writeDatabase.execSQL(sqlString);
		String sql = "update advertise_tb set lastIsShow=? where imgId=?";
		writeDatabase.execSQL(sql,new Object[]{lastIsShow,imgId + ""});
	}
	/**
	 * 查询上一次显示的广告的图片的ID
	 */
	public int queryLastShowImgeId(){
		int imgId = 0;
		Cursor cursor = readDatabase.rawQuery("select * from advertise_tb order by imgId asc", null);
		try {
			// Rows are scanned in ascending imgId order and the loop stops at the first one with
			// lastIsShow == 1. If none is flagged, imgId ends as the last row's (largest) id, and
			// an empty table returns 0. For ids 3, 5, 8: with 5 flagged the result is 5, and with
			// none flagged it is 8.
			while(cursor.moveToNext()){
				int lastIsShow = cursor.getInt(cursor.getColumnIndex("lastIsShow"));
				imgId = cursor.getInt(cursor.getColumnIndex("imgId"));
				if(lastIsShow == 1){
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return imgId;
	}
	/**
	 * 查询储存数据库的所有的广告图的ID
	 * @return
	 */
	public List<Integer> queryAllAdvertisementId(){
		// Ascending imgId; duplicates stay in the list, and an empty table gives an empty list.
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = readDatabase.rawQuery("select * from advertise_tb order by imgId asc", null);
		try {
			while(cursor.moveToNext()){
				int imgId = cursor.getInt(cursor.getColumnIndex("imgId"));
				ids.add(imgId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return ids;
	}
	/**
	 * 根据id查询 广告信息
	 * @return
	 */
	public AdvertisementNewBean queryShowAdvertiseBeanByImageId(int imageId){
		// Always returns a bean, even when no row matches; then its fields keep their defaults,
		// and the last matching row wins when several do.
		AdvertisementNewBean mNewBean = new  AdvertisementNewBean();
		Cursor cursor = readDatabase.rawQuery("select * from advertise_tb where imgId=?", new String[]{imageId + ""});
		try {
			while(cursor.moveToNext()){
				mNewBean.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
				mNewBean.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
				mNewBean.setTempletType(cursor.getInt(cursor.getColumnIndex("TempletType")));
				mNewBean.setPlaySecs(cursor.getInt(cursor.getColumnIndex("playSecs")));
				mNewBean.setImgId(cursor.getInt(cursor.getColumnIndex("imgId")));
				mNewBean.setLastIsShow(cursor.getInt(cursor.getColumnIndex("lastIsShow")));
				mNewBean.setImgMD5(cursor.getString(cursor.getColumnIndex("imgMd5")));
				mNewBean.setLinkTitle(cursor.getString(cursor.getColumnIndex("linkTitle")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return mNewBean;
	}
	/**
	 * 查询所有新区搜索地址记录
	 * @return
	 */
	public ArrayList<BusSearchSuggestHistoryRecordBean> queryAllBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand() {
		// Same mapping as queryAllBusSearchSuggestHistoryRecord, but reads the separate
		// new-district table, newest first.
		ArrayList<BusSearchSuggestHistoryRecordBean> list = new ArrayList<BusSearchSuggestHistoryRecordBean>();
		Cursor cursor = readDatabase
				.rawQuery(
						"select * from new_district_travel_demand_suggest_history order by _id desc",
						null);
		try {
			while (cursor.moveToNext()) {
				BusSearchSuggestHistoryRecordBean bean = new BusSearchSuggestHistoryRecordBean();
				bean.setAddres(cursor.getString(cursor.getColumnIndex("addres")));
				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				bean.setLontitude(cursor.getDouble(cursor.getColumnIndex("lontitude")));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
	/**
	 * 删除所有新区搜索地址记录
	 */
	public void deleteAllBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand() {
		// Clears only the new-district suggestion table; the ordinary suggestion table is
		// untouched.
		writeDatabase.execSQL("delete from new_district_travel_demand_suggest_history");
	}
	public boolean busSearchSuggestHistoryRecordIsExistOnNewDistrictTravelDemand(
			String address) {
				// Exact address match in the new-district table; false when absent, or if reading
				// the cursor throws.
				Cursor cursor = readDatabase
						.rawQuery(
								"select * from new_district_travel_demand_suggest_history where addres=?",
								new String[] { address });
				try {
					if (cursor.moveToNext()) {
						return true;
					} else {
						return false;
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					cursor.close();
				}
				return false;
	}
	public void addBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand(
			BusSearchSuggestHistoryRecordBean bean) {
				// A null bean is ignored; there is no dedupe, so callers can check with
				// busSearchSuggestHistoryRecordIsExistOnNewDistrictTravelDemand first.
				if (bean != null) {
					String mSqlStr = "insert into new_district_travel_demand_suggest_history(addres, type,latitude,lontitude) values(?,?,?,?)";
					writeDatabase.execSQL(
							mSqlStr,
							new Object[] { bean.getAddres(), bean.getType(),
									bean.getLatitude(), bean.getLontitude() });
				}
	}

	public void addBusCard(BusCardBean mBusCardBean){
		// No duplicate check by card number; busCardIsExist and updateBusCardInfoByCardNo let
		// callers refresh an existing entry instead of adding another.
		if(mBusCardBean != null){
			String mSqlString = "insert into bus_card_search_history_tb(cardNo, searchTime) values(?,?)";
			writeDatabase.execSQL(mSqlString, new Object[]{mBusCardBean.getBusCardNo(),
					mBusCardBean.getSearchTime()});
		}
	}
	
	public ArrayList<BusCardBean> queryAllBusCard(){
		BusCardBean mBean = null;
		ArrayList<BusCardBean> mCardBeans = new ArrayList<BusCardBean>();
		// Most recent searchTime first; searchTime is read with getLong.
		Cursor cursor = readDatabase.rawQuery("select * from bus_card_search_history_tb order by searchTime desc", null);
		try {
			while(cursor.moveToNext()){
				mBean = new BusCardBean();
				mBean.setBusCardNo(cursor.getString(cursor.getColumnIndex("cardNo")));
				mBean.setSearchTime(cursor.getLong(cursor.getColumnIndex("searchTime")));
				mCardBeans.add(mBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return mCardBeans;
	}
	
	public void deleteAllBusCard(){
		String mSqlString = "delete from bus_card_search_history_tb";
		writeDatabase.execSQL(mSqlString);
	}
	
	public void deleteBusCardByCardNo(String cardNoStr){
		String mSqlString = "delete from bus_card_search_history_tb where cardNo=?";
		// Removes every row with that card number.
		writeDatabase.execSQL(mSqlString,new String[]{cardNoStr});
	}
	
	public void updateBusCardInfoByCardNo(long searchTime,String cardNoStr){
		String sql = "update bus_card_search_history_tb set searchTime=? where cardNo=?";
		// Raising searchTime moves the card to the top of queryAllBusCard without adding a row; if
		// the card is absent, nothing changes.
		writeDatabase.execSQL(sql, new Object[]{searchTime,cardNoStr});
	}
	
	public boolean busCardIsExist(String cardNoStr){
		Cursor cursor = readDatabase.rawQuery("select * from bus_card_search_history_tb where cardNo=?", new String[]{cardNoStr});
		try {
			// Returns true on the first row; an empty cursor skips the loop and falls through to
			// false.
			while(cursor.moveToNext()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return false;
	}
	
	/**
	 * 根据itemkey 查询判断当前itemkey是否存在
	 * 
	 * @param itemkey
	 * @return
	 */
	public boolean isExistsBykeyItem(String itemkey) {
		// Reads through writeDatabase; there is no catch, so a query error reaches the caller, and
		// the cursor is still closed by the finally.
		Cursor cursor = writeDatabase.rawQuery(
				"select * from t_reddotstate where itemkey=?",
				new String[] { itemkey });
		try {
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * 插入发现模块条目红点标识记录
	 * 
	 * @param itemkey
	 * @param state
	 */
	public void insertDiscoveryRecorder(String itemkey, int state) {
		// Inserts only when the key is new; an existing key keeps its old state, and
		// updateDiscovertStateByKeyItem is what changes it.
		if (!isExistsBykeyItem(itemkey)) {
			writeDatabase
					.execSQL("insert into t_reddotstate(itemkey,state)values(?,?)",
							new Object[] { itemkey, state });
		}
	}

	/**
	 * 修改以itemkey为主键红点标识字段
	 * 
	 * @param itemkey
	 * @param state
	 */
	public void updateDiscovertStateByKeyItem(String itemkey, int state) {
		// Rows for an unknown itemkey are not created; the call has no effect unless
		// insertDiscoveryRecorder stored the key first.
		writeDatabase
				.execSQL("update t_reddotstate set state = ? where itemkey = ?",
						new Object[] { state, itemkey });
	}

	/**
	 * 查询所有的发现条目记录
	 * 
	 * @return
	 */
	public ArrayList<DiscoveryData.Discovery> queryDiscoveryAllRecorder() {
		// Stays null only if rawQuery returns no cursor; otherwise an empty table gives an empty
		// list.
		ArrayList<DiscoveryData.Discovery> discoveries = null;
		Cursor cursor = writeDatabase.rawQuery(
				"select * from t_reddotstate", null);
		try {
			if (null != cursor) {
				discoveries = new ArrayList<DiscoveryData.Discovery>();
				while (cursor.moveToNext()) {
					DiscoveryData.Discovery discovery = new DiscoveryData.Discovery();
					discovery.setItemKey(cursor.getString(cursor.getColumnIndex("itemkey")));
					discovery.setRedPoint(cursor.getInt(cursor.getColumnIndex("state")));
					discoveries.add(discovery);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return discoveries;
	}

	/**
	 * Every synchronized download method locks this manager, so the exist check and the insert
	 * cannot interleave with another download read or write on the same instance. An id already
	 * present is left untouched, including its status and size.
	 */
	public synchronized void insertDownload(Track track) {
		if (!exist(track.getID())) {
			String sql = "insert into t_dwonload(audio_id,audio_name,audio_author,audio_path,file_size,audio_url,audio_duration,current_size,down_status,aid,down_time)values(?,?,?,?,?,?,?,?,?,?,?)";
			writeDatabase.execSQL(sql, new Object[] { track.getID(),
					track.getAudioName(), track.getAnchorName(),
					track.getLocalPath(), track.getAudioSize(),
					track.getAudioUrl(), track.getAudioTime(),
					track.current, track.status, track.getAID(),
					track.getDownTime() });
		}
	}

	/**
	 * Returns every download row in scan order; track.current and track.status are assigned as
	 * fields rather than through setters.
	 */
	public synchronized ArrayList<Track> queryDownload() {
		ArrayList<Track> list = new ArrayList<Track>();
		String sql = "select * from t_dwonload";
		Cursor cursor = readDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Track track = new Track();
			track.setID(cursor.getString(cursor.getColumnIndex("audio_id")));
			track.setAudioName(cursor.getString(cursor
					.getColumnIndex("audio_name")));
			track.setAnchorName(cursor.getString(cursor
					.getColumnIndex("audio_author")));
			track.setLocalPath(cursor.getString(cursor
					.getColumnIndex("audio_path")));
			track.setAudioSize(cursor.getInt(cursor
					.getColumnIndex("file_size")));
			track.setAudioUrl(cursor.getString(cursor
					.getColumnIndex("audio_url")));
			track.setAudioTime(cursor.getInt(cursor
					.getColumnIndex("audio_duration")));
			track.current = cursor.getInt(cursor.getColumnIndex("current_size"));
			track.status = cursor.getInt(cursor.getColumnIndex("down_status"));
			track.setAID(cursor.getString(cursor.getColumnIndex("aid")));
			track.setDownTime(cursor.getDouble(cursor
					.getColumnIndex("down_time")));
			list.add(track);
		}
		cursor.close();
		return list;
	}

	public synchronized ArrayList<Track> queryDownloadComplete(int status) {
		ArrayList<Track> list = new ArrayList<Track>();
		// Only rows with the given status are returned, oldest down_time first, since the
		// ascending sort puts smaller values earlier.
		String sql = "select * from t_dwonload where down_status = ? order by down_time ASC";
		Cursor cursor = readDatabase.rawQuery(sql, new String[] { status + "" });
		while (cursor.moveToNext()) {
			Track track = new Track();
			track.setID(cursor.getString(cursor.getColumnIndex("audio_id")));
			track.setAudioName(cursor.getString(cursor
					.getColumnIndex("audio_name")));
			track.setAnchorName(cursor.getString(cursor
					.getColumnIndex("audio_author")));
			track.setLocalPath(cursor.getString(cursor
					.getColumnIndex("audio_path")));
			track.setAudioSize(cursor.getInt(cursor
					.getColumnIndex("file_size")));
			track.setAudioUrl(cursor.getString(cursor
					.getColumnIndex("audio_url")));
			track.setAudioTime(cursor.getInt(cursor
					.getColumnIndex("audio_duration")));
			track.current = cursor.getInt(cursor.getColumnIndex("current_size"));
			track.status = cursor.getInt(cursor.getColumnIndex("down_status"));
			track.setAID(cursor.getString(cursor.getColumnIndex("aid")));
			track.setDownTime(cursor.getDouble(cursor
					.getColumnIndex("down_time")));
			list.add(track);
		}
		cursor.close();
		return list;
	}

	public synchronized ArrayList<Track> queryDownloadUnComplete(int status) {
		ArrayList<Track> list = new ArrayList<Track>();
		// Excludes rows whose status equals the argument and rows whose status is 100; for
		// example, an argument of 3 drops rows with 3 or 100 and keeps all others.
		String sql = "select * from t_dwonload where down_status != ? and down_status !=?";
		Cursor cursor = readDatabase.rawQuery(sql, new String[] { status + "",
				100 + "" });
		while (cursor.moveToNext()) {
			Track track = new Track();
			track.setID(cursor.getString(cursor.getColumnIndex("audio_id")));
			track.setAudioName(cursor.getString(cursor
					.getColumnIndex("audio_name")));
			track.setAnchorName(cursor.getString(cursor
					.getColumnIndex("audio_author")));
			track.setLocalPath(cursor.getString(cursor
					.getColumnIndex("audio_path")));
			track.setAudioSize(cursor.getInt(cursor
					.getColumnIndex("file_size")));
			track.setAudioUrl(cursor.getString(cursor
					.getColumnIndex("audio_url")));
			track.setAudioTime(cursor.getInt(cursor
					.getColumnIndex("audio_duration")));
			track.current = cursor.getInt(cursor.getColumnIndex("current_size"));
			track.status = cursor.getInt(cursor.getColumnIndex("down_status"));
			track.setAID(cursor.getString(cursor.getColumnIndex("aid")));
			track.setDownTime(cursor.getDouble(cursor
					.getColumnIndex("down_time")));
			list.add(track);
		}
		cursor.close();
		return list;
	}

	/**
	 * True when any row has this audio_id; used by insertDownload to skip duplicates.
	 */
	public synchronized boolean exist(String id) {
		String sql = "select * from t_dwonload where audio_id=?";
		Cursor cursor = readDatabase.rawQuery(sql, new String[] { id });
		boolean exist = false;
		if (cursor.getCount() > 0)
			exist = true;
		cursor.close();
		return exist;
	}

	public synchronized Track queryDownloadById(String id) {
		String sql = "select * from t_dwonload where audio_id=?";
		Cursor cursor = readDatabase.rawQuery(sql, new String[] { id });
		// Always returns a new Track; when no row matches, its fields keep their defaults, so
		// callers must check the id or path rather than testing for null.
		Track track = new Track();
		while (cursor.moveToNext()) {
			track.setID(cursor.getString(cursor.getColumnIndex("audio_id")));
			track.setAudioName(cursor.getString(cursor
					.getColumnIndex("audio_name")));
			track.setAnchorName(cursor.getString(cursor
					.getColumnIndex("audio_author")));
			track.setLocalPath(cursor.getString(cursor
					.getColumnIndex("audio_path")));
			track.setAudioSize(cursor.getInt(cursor
					.getColumnIndex("file_size")));
			track.setAudioUrl(cursor.getString(cursor
					.getColumnIndex("audio_url")));
			track.setAudioTime(cursor.getInt(cursor
					.getColumnIndex("audio_duration")));
			track.current = cursor.getInt(cursor.getColumnIndex("current_size"));
			track.status = cursor.getInt(cursor.getColumnIndex("down_status"));
			track.setAID(cursor.getString(cursor.getColumnIndex("aid")));
			track.setDownTime(cursor.getDouble(cursor
					.getColumnIndex("down_time")));
		}
		cursor.close();
		return track;
	}

	/**
	 * True if any row has either status; the loop reads the whole cursor, though the first row
	 * already settles the answer.
	 */
	public synchronized boolean queryDowningAndWait(int downingStatus,
			int waitStatus) {
		boolean isExist = false;
		String sql = "select * from t_dwonload where down_status =? or  down_status=?";
		Cursor cursor = readDatabase.rawQuery(sql, new String[] {
				downingStatus + "", waitStatus + "" });
		while (cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	public synchronized void updateDownloadStatus(String id, int status) {
		String sql = "update t_dwonload set down_status = ? where audio_id=?";
		// Changes only down_status; a missing id changes nothing.
		writeDatabase.execSQL(sql, new Object[] { status, id });

	}

	public synchronized void updateDownloadSize(String id, int size) {
		String sql = "update t_dwonload set current_size = ? where audio_id=?";
		// current_size is replaced, not added to, so callers pass the running total.
		writeDatabase.execSQL(sql, new Object[] { size, id });

	}

	public synchronized void updateDownloadPath(String id, String path) {
		String sql = "update t_dwonload set audio_path = ? where audio_id=?";
		// Rewrites the stored local path for one download.
		writeDatabase.execSQL(sql, new Object[] { path, id });

	}

	public synchronized void updateDownloadTime(String id, String time) {
		String sql = "update t_dwonload set down_time = ? where audio_id=?";
		// time is bound as text here, while the queries read down_time back with getDouble.
		writeDatabase.execSQL(sql, new Object[] { time, id });

	}

	public synchronized void deleteDownloadById(String id) {
		String sql = "delete from t_dwonload where audio_id=?";
		// Removes the record only; any file on disk is not deleted here.
		writeDatabase.execSQL(sql, new String[] { id });
	}

	/**
	 * Marks remote tracks that are already downloaded: for each track in resp with a matching
	 * local id, the stored path is checked on disk. If the file is there, the track is flagged and
	 * given that path; if it is not, the stale record is deleted. resp is changed in place and
	 * returned, and an empty local table returns it unchanged.
	 */
	public ArrayList<Track> compareDownloadAudio(ArrayList<Track> resp) {
		ArrayList<Track> loc = queryDownload();
		if (loc == null || loc.isEmpty())
			return resp;
		for (Track r : resp) {
			for (Track l : loc) {
				if (TextUtils.equals(l.getID(), r.getID())) {
					// Re-reads the row by id for its path; the loop then keeps scanning loc, so
					// the same id is checked again for each duplicate local row.
					Track t = queryDownloadById(r.getID());
					// A record with no stored path is skipped, neither flagged nor deleted.
					if (TextUtils.isEmpty(t.getLocalPath()))
						continue;
					File f = new File(t.getLocalPath());
					if (f.exists()) {
						r.setDownload(true);
						r.setLocalPath(t.getLocalPath());
					} else {
						// A record whose file is gone is dropped, so the next call no longer
						// matches this id.
						deleteDownloadById(r.getID());
					}
				}
			}
		}
		return resp;

	}

}
