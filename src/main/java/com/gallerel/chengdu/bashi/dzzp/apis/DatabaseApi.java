/*
 * Wraps the framework's IAccessDatabase in a process-wide singleton that reads and writes Remind
 * and FavoriteObject rows with parameterized SQL. init must run with a framework before
 * getDatabaseApi returns anything but null. Every line lookup except queryRemind(line, step,
 * owner, type) strips the character 路 from the line before matching, and saveRemind stores lines
 * the same way, so stored and queried lines compare without it. Guards on an empty owner, line or
 * step return null, false or nothing without touching the database.
 */
package com.gallerel.chengdu.bashi.dzzp.apis;

import com.gallerel.chengdu.tool.db.FavoriteObject;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.bashi.utils.StringUtils;

import java.util.List;

import org.zw.android.framework.IAccessDatabase;
import org.zw.android.framework.IFrameworkFacade;

public class DatabaseApi {
	private IAccessDatabase mDatabase;
	/**
	 * Set by the first init call only; a later init returns this instance and ignores its
	 * framework argument.
	 */
	private static DatabaseApi _instance = null;
	
	private DatabaseApi(IFrameworkFacade framework) {
		mDatabase = framework.getAccessDatabase();
	}
	
	public static DatabaseApi init(IFrameworkFacade framework) {
		if (_instance == null) {
			_instance = new DatabaseApi(framework);
		}
		return _instance;
	}
	
	public static DatabaseApi getDatabaseApi() {
		return _instance;
	}
	
	public IAccessDatabase getAccessDatabase() {
		return mDatabase;
	}
	
	/**
	 * Matches all four columns exactly and does not strip 路, so line must be given as stored; only
	 * step and owner are checked for emptiness.
	 */
	public Remind queryRemind(String line, String step, String owner, String type) {
		Remind remind = null;
		if (StringUtils.isEmpty(step) || StringUtils.isEmpty(owner)) {
			return remind;
		}
		final String querySql = "select * from remind where line = ? and step = ? and owner = ? and type = ?";
		final String[] selectionArgs = { line, step, owner, type };
		remind = mDatabase.queryObject(querySql, selectionArgs, Remind.class);
		return remind;
	}
	
	/**
	 * When several rows match, the last one in the returned list is used, and any exception from
	 * the query also yields null.
	 */
	public Remind queryRemind(String line, String owner, String type) {
		Remind remind = null;
		if (StringUtils.isEmpty(owner) || StringUtils.isEmpty(line)) {
			return remind;
		}
		// 清除"路"字
		line = line.replace("路", "");
		final String querySql = "select * from remind where line = ? and owner = ? and type = ?";
		final String[] selectionArgs = { line, owner, type };
		List<Remind> items = null;
		try {
			items = mDatabase.queryObjects(querySql, selectionArgs, Remind.class);
			if (items != null && items.size() > 0) {
				remind = items.get(items.size()-1);
			}
		} catch (Exception exception) {
			
		}
		return remind;
	}

	/**
	 * Returns null for an empty owner, otherwise whatever queryObjects gives.
	 */
	public List<Remind> queryRemind(String owner, String type) {
		List<Remind> items = null;
		if (!StringUtils.isEmpty(owner)) {
			String querySql = "select * from remind where owner = ? and type = ?";
			String[] selectionArgs = { owner, type };
			items = mDatabase.queryObjects(querySql, selectionArgs, Remind.class);
		}
		return items;
	}
	
	/**
	 * A lineType of 0 counts as missing and returns null without querying; otherwise it is bound
	 * as text, e.g. 3 becomes "3".
	 */
	public Remind queryRemind(String line, String owner, int lineType, String type) {
		Remind step = null;
		if ( StringUtils.isEmpty(owner) || StringUtils.isEmpty(line)

				|| lineType == 0) {
			return step;
		}
		// 清除"路"字
		line = line.replace("路", "");
		final String querySql = "select * from remind where line = ? and owner = ? and lineType = ? and type = ?";
		final String[] selectionArgs = { line, owner, String.valueOf(lineType), type };
		step = mDatabase.queryObject(querySql, selectionArgs, Remind.class);
		return step;
	}
	
	/**
	 * An empty step is not rejected here; it is bound as given.
	 */
	public Remind queryRemind(String line, String owner, String step, int lineType, String type) {
		Remind _step = null;
		if (StringUtils.isEmpty(owner)
				|| StringUtils.isEmpty(line)
				|| lineType == 0) {
			return _step;
		}
		// 清除"路"字
		line = line.replace("路", "");
		final String querySql = "select * from remind where line = ? and owner = ? and step = ? and lineType = ? and type = ?";
		final String[] selectionArgs = { line, owner, step, String.valueOf(lineType), type };
		_step = mDatabase.queryObject(querySql, selectionArgs, Remind.class);
		return _step;
	}
	
	/**
	 * Lists the type "2" reminds of every owner.
	 */
	public List<Remind> queryRemind() {
		List<Remind> items = null;
		final String querySql = "select * from remind where type = ?";
		final String[] selectionArgs = { "2" };
		items = mDatabase.queryObjects(querySql, selectionArgs, Remind.class);
		return items;
	}
	
	/**
	 * The bean alone decides which row is deleted; owner is checked for emptiness only, not
	 * compared with the bean's owner.
	 */
	public void removeRemindObject( Remind bean, String owner) {
		if (StringUtils.isEmpty(owner) || bean == null
				|| StringUtils.isEmpty(bean.getStep()))
			return;
		mDatabase.deleteObject(bean);
	}
	
	/**
	 * Returns true only when updateObject reports a count above zero.
	 */
	public boolean updateRemindObject( Remind bean, String owner) {
		boolean result = false;
		if (StringUtils.isEmpty(owner) || bean == null
				|| StringUtils.isEmpty(bean.getStep()))
			return false;
		long flags = mDatabase.updateObject(bean);

		if (flags > 0)
			result = true;
		else
			result = false;
		return result;
	}

	public void clearReminds() {
		mDatabase.deleteAll(Remind.class);
	}

	/**
	 * Keeps at most one remind per owner. It first deletes every type "1" and "2" row of
	 * owner, then saves a copy owned by owner.
	 */
	public boolean saveRemind(Remind bean, String owner) {
		if (bean == null || StringUtils.isEmpty(owner))
			return false;
		// Changes the caller's bean, and a null line throws here before any row is removed.
		bean.setLine(bean.getLine().replace("路", ""));
		String querySql = null;
		String[] selectionArgs = null;
		List<Remind> items = null;
		// Two passes: j = 0 loads the owner's type "1" rows, j = 1 the type "2" rows.
		for (int j = 0; j < 2; j++) {
			String type = null;
			switch (j) {
			case 0:
				type = "1";
				break;
			case 1:
				type = "2";
				break;
			}
			querySql = "select * from remind where owner = ? and type = ?";
			selectionArgs = new String[] { owner, type };
			items = mDatabase.queryObjects( querySql, selectionArgs, Remind.class);
			if (items != null && items.size() != 0) {
				for (int i = 0; i < items.size(); i++) {
					// Each row's own owner is passed, so a row with an empty step or owner fails
					// removeRemindObject's guard and stays.
					removeRemindObject( items.get(i), items.get(i).getOwner());
				}
			}
		}

		boolean flags = true;
		// The caller's bean is not saved; its copy gets owner and is stored.
		Remind newBean = BeanUtils.createRemindBean(bean);
		newBean.setOwner(owner);
		flags = saveObject(newBean);
		return flags;
	}
	/**
	 * A count above zero from the framework counts as success.
	 */
	public boolean saveObject(Object bean) {
		long flags = mDatabase.saveObject(bean);
		if (flags > 0)
			return true;
		else
			return false;
	}
	/**
	 * Saves only when no favorite with the same detail and owner exists, setting owner on the
	 * caller's bean first; true means the save call was made, false means a duplicate or a failed
	 * guard.
	 */
	public boolean saveFavoriteObject(FavoriteObject bean, String owner) {
		boolean result = false;
		if (StringUtils.isEmpty(owner) || bean == null
				|| StringUtils.isEmpty(bean.getDetail()))
			return result;
		FavoriteObject obj = queryFavoriteObject(owner, bean.getDetail());
		if (obj == null) {
			bean.setOwner(owner);
			mDatabase.saveObject(bean);
			result = true;
		}
		return result;
	}
	/**
	 * Returns null unless owner and detail are both non-empty; otherwise returns what queryObject
	 * gives.
	 */
	public FavoriteObject queryFavoriteObject( String owner,
			String detail) {
		FavoriteObject favoriteObject = null;
		if (!StringUtils.isEmpty(owner) && !StringUtils.isEmpty(detail)) {
			final String querySql = "select * from FavoriteObject where detail = ? and owner = ? ";
			final String[] selectionArgs = { detail, owner };
			favoriteObject = mDatabase.queryObject(querySql, selectionArgs,
					FavoriteObject.class);
		}
		return favoriteObject;
	}
	/**
	 * Only the bean decides which row is deleted; owner is just checked for emptiness.
	 */
	public void removeFavoriteObject(FavoriteObject bean, String owner) {
		if (StringUtils.isEmpty(owner) || bean == null
				|| StringUtils.isEmpty(bean.getDetail()))
			return;
		mDatabase.deleteObject(bean);
	}
	
	
	
	
}
