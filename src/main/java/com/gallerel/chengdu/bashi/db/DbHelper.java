/*
 * Creates and upgrades the app's local SQLite schema through SQLiteOpenHelper. A fresh install
 * runs onCreate, which builds busline and user and then every table in createAllTable. A version
 * change runs onUpgrade, which alters columns of old tables and then runs createAllTable again.
 * All statements use create table if not exists, so a rerun only adds missing tables and never
 * changes existing columns. Errors are printed and swallowed, so one failing statement skips the
 * rest of that pass without failing the open.
 */
package com.gallerel.chengdu.bashi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	public final static String DATABASE_NAME = "bashi.db";
	/**
	 * SQLiteOpenHelper hands this value to onUpgrade as newVersion, but the ALTER branches there
	 * match only the literal 10, so changing this value alone leaves an upgrade running just
	 * createAllTable.
	 */
	public final static int DATABASE_VERSION = 10;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If creating busline or user throws, the catch skips every table after it, including all
		// of createAllTable.
		try {
			createBusline(db);
			createUserTable(db);
			createAllTable(db);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	void createBusline(SQLiteDatabase db) {
		String createscoreTable = "create table if not exists busline (_id integer primary key autoincrement , line_name text not null ,line_type integer not null, start_station text not null , end_station text not null)";
		db.execSQL(createscoreTable);
	}
	
	void createUserTable(SQLiteDatabase db) {
		// token, busCardNo and currentLevel are the three columns onUpgrade adds to a version-1
		// user table, so new and upgraded databases both end with them.
		String createUserTable = "create table if not exists user (_id integer primary key autoincrement,avatarImg text,birth text,email text,lastLoginTime text,nicKName text," +
				"profession text,realName text,sex text,signUpTime text,tel text,userID text,userName text,password text,userType text,token text,busCardNo text,currentLevel integer)";
		db.execSQL(createUserTable);
	}
	
	void createSearchRecoderTable(SQLiteDatabase db) {
		// Fresh installs get stationtype here; for other old versions onUpgrade adds it by ALTER,
		// which throws on a table that already has the column and is caught there.
		String createSearchRecoderTable = "create table if not exists elec_history (_id integer primary key autoincrement ,key text,type integer,stationtype integer,start_station text,end_station text)";
		db.execSQL(createSearchRecoderTable);
	}
	
	void createAlarmRemindTable(SQLiteDatabase db) {
		String createSearchRecoderTable = "create table if not exists alarm_remind (_id integer primary key autoincrement, remindFlag integer, lineName text, lineType integer, " +
				"stationDistance integer, stationName text, lat text, lon text ,alarmDis integer, saveAlarmTime text, gpsNumber text,gpsNumberDistance text)";
		db.execSQL(createSearchRecoderTable);
	}
	
	void createIsOnBusTable(SQLiteDatabase db) {
		String createSearchRecoderTable = "create table if not exists isOnBus (_id integer primary key autoincrement,lineName text, lineType integer, stationName text, lat text, lon text, gpsNumber text)";
		db.execSQL(createSearchRecoderTable);
	}
	
	public void createHistoryRecordTable(SQLiteDatabase db) {
		String createSqlSHRT = "create table if not exists bus_search_history (_id integer primary key autoincrement,startAddres text, endAddres text, startLatitude double, startLontitude double, endLatitude double,endLontitude double)";
		db.execSQL(createSqlSHRT);
	}
	
	public void createSuggestSearchHistoryRecordTable(SQLiteDatabase db) {
		String createSqlSSHRT = "create table if not exists bus_search_suggest_history (_id integer primary key autoincrement,addres text,type integer, latitude double, lontitude double)";
		db.execSQL(createSqlSSHRT);
	}
	
	public void createSuggestSearchHistoryRecordTableOnNewDistrict(SQLiteDatabase db) {
		String createSqlSSHRTOND = "create table if not exists new_district_travel_demand_suggest_history (_id integer primary key autoincrement,addres text,type integer, latitude double, lontitude double)";
		db.execSQL(createSqlSSHRTOND);
	}

	public void createVisitorCollectLineTable(SQLiteDatabase db) {
		// SQLite gives the declared type long NUMERIC affinity, so topTime keeps whole numbers as
		// integers.
		String createSqlVCLT = "create table if not exists collect_line_visitor(_id integer primary key autoincrement, lineName text,startStation text, endStation text, lineType integer, collectStation text, collectStationGpsNumber text, latitude text, lontitude text, topTime long, topFlag integer)";
		db.execSQL(createSqlVCLT);
	}
	
	public void createAdvertiseImageTable(SQLiteDatabase db) {//广告图片表
		String createSqlAIT = "create table if not exists advertise_tb(_id integer primary key autoincrement, imgUrl text,linkUrl text, TempletType integer, playSecs integer, imgId integer, lastIsShow integer, imgMd5 text, linkTitle text)";
		db.execSQL(createSqlAIT);
	}
	/**
	 * 公交卡查询历史表
	 * @param db
	 */
	public void createBusCardSearchHistoryTable(SQLiteDatabase db) {
		// cardNo is text, so card numbers keep any leading zeros; searchTime has the same NUMERIC
		// affinity as topTime.
		String busCardTb = "create table if not exists bus_card_search_history_tb(_id integer primary key autoincrement, cardNo text, searchTime long)";
		db.execSQL(busCardTb);
	}
	/**
	 * 为发现模块的item式添加标志（只执行一次）
	 * @param db
	 */
	public void createTableForDiscoveryRedDot(SQLiteDatabase db) {
		String disCreatTable="create table if not exists t_reddotstate(_id integer primary key autoincrement,itemkey text,state integer)";
		db.execSQL(disCreatTable);
	}
	
	/**
	 * 音频下载表创建
	 * @param db
	 */
	private void createTableLmzAudio(SQLiteDatabase db){
		// Unlike every other table here, the key column is id rather than _id, so queries on
		// t_dwonload must use id.
		String tablename="t_dwonload";
		StringBuilder sql=new StringBuilder();
		sql.append("create table if not exists "+tablename);
		sql.append(" (id integer primary key autoincrement,");
		sql.append("audio_id text,");			//音频id
		sql.append("audio_name text,");			//音频名称
		sql.append("audio_author text,");		//音频介绍
		sql.append("audio_path text,");			//音频路径path
		sql.append("file_size integer,");		//文件大小--音频大小
		sql.append("audio_url text,");			//音频下载路径
		sql.append("audio_duration integer,");	//音频时长
		sql.append("current_size integer,");	//当前下载大小
		sql.append("down_status integer,");		//下载状态-->0：默认状态；1：下载中；2：暂停；3：下载完成
		sql.append("aid text,");				//专辑id
		sql.append("down_time double)"); 		//下载时间
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			// From version 1 only the three user columns are added; any other old version only
			// gets elec_history.stationtype. A user ALTER that throws jumps to the catch and skips
			// createAllTable; a failing elec_history ALTER is only printed.
			if(oldVersion == 1 && newVersion == 10){
				db.execSQL("alter table user add token text");
				db.execSQL("alter table user add busCardNo text");
				db.execSQL("alter table user add currentLevel integer");
			}else if(newVersion == 10){
				try{
					db.execSQL("alter table elec_history add stationtype integer");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			createAllTable(db);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**创建全部表*/
	private void createAllTable(SQLiteDatabase db){
		createSearchRecoderTable(db);// 查找搜索记录
		createAlarmRemindTable(db);// 提醒表
		createIsOnBusTable(db); //记录是否在车上的标志
		createHistoryRecordTable(db); //建立起始点搜索历史记录表
		createSuggestSearchHistoryRecordTable(db); //建立搜索历史记录表
		createVisitorCollectLineTable(db);//游客线路收藏标识
		createAdvertiseImageTable(db);
		createSuggestSearchHistoryRecordTableOnNewDistrict(db);
		createBusCardSearchHistoryTable(db);
		createTableForDiscoveryRedDot(db);//表处理-发现模块
		createTableLmzAudio(db);//创建音频表
	}
}
