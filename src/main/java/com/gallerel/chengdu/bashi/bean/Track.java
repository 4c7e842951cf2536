package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * An audio programme, either a recommended item or a queued one, as told apart by trackType. The
 * fixed serialVersionUID keeps older copies readable after fields are added. New fields then read
 * back as their defaults.
 */
public class Track implements Serializable {
	private static final long serialVersionUID = 1L;
	private String AID; // 音频 ID
	private String AnchorName; // 主播名称
	private String AudioName; // 专辑名称
	private String AudioUrl; // 封面
	private String ID; // 主车牌 ID
	private String OnlineTime; // 创建时间
	private int AudioTime; // 创建周期
	private String UpdateTime; // 修改时间
	/**
	 * download is a boolean, while isFinished is a String. They are set separately, and nothing
	 * here keeps them consistent.
	 */
	private boolean download; // 是否已下载
	private String localPath;
	private int AudioSize;
	private String md5Url;
	private String isFinished;
	/**
	 * Starts at 0. It is a public field changed directly, with no setter.
	 */
	public int status=0;//队列中的节目状态
	
	/**
	 * 是否显示下载中
	 */
	public int action;
	/**
	 * 是否正在下载，true表示正在下载中
	 */
	public int current;
	
	
	/**
	 * Public int, read and written directly: 0 means recommended, 1 means queued.
	 */
	public int trackType;//0，表示为推荐的精品，1，表示队列中的节目

	/**
	 * Compared against the latest update time of the recommended programmes. The accessors drop
	 * the "is": isSame and setSame.
	 */
	private boolean isSame;//本地数据库最后更新时间是否和推荐节目最后更新时间相同
	private double downTime;
	/**
	 * 获取音频 ID
	 * 
	 * @return AID 音频 ID
	 */
	public String getAID() {
		return AID;
	}

	/**
	 * 设置音频 ID
	 * 
	 * @param AID
	 *            音频 ID
	 */
	public void setAID(String AID) {
		this.AID = AID;
	}

	/**
	 * 获取主播名称
	 * 
	 * @return AnchorName 主播名称
	 */
	public String getAnchorName() {
		return AnchorName;
	}

	/**
	 * 设置主播名称
	 * 
	 * @param AnchorName
	 *            主播名称
	 */
	public void setAnchorName(String AnchorName) {
		this.AnchorName = AnchorName;
	}

	/**
	 * 获取专辑名称
	 * 
	 * @return AudioName 专辑名称
	 */
	public String getAudioName() {
		return AudioName;
	}

	/**
	 * 设置专辑名称
	 * 
	 * @param AudioName
	 *            专辑名称
	 */
	public void setAudioName(String AudioName) {
		this.AudioName = AudioName;
	}

	/**
	 * 获取封面 ID
	 * 
	 * @return AudioUrl 封面 ID
	 */
	public String getAudioUrl() {
		return AudioUrl;
	}

	/**
	 * 设置封面 ID
	 * 
	 * @param AudioUrl
	 *            封面 ID
	 */
	public void setAudioUrl(String AudioUrl) {
		this.AudioUrl = AudioUrl;
	}

	/**
	 * 获取主车牌 ID
	 * 
	 * @return ID 主车牌 ID
	 */
	public String getID() {
		return ID;
	}

	/**
	 * 设置主车牌 ID
	 * 
	 * @param ID
	 *            主车牌 ID
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	/**
	 * 获取创建时间
	 * 
	 * @return OnlineTime 创建时间
	 */
	public String getOnlineTime() {
		return OnlineTime;
	}

	/**
	 * 设置创建时间
	 * 
	 * @param OnlineTime
	 *            创建时间
	 */
	public void setOnlineTime(String OnlineTime) {
		this.OnlineTime = OnlineTime;
	}

	/**
	 * 获取创建周期
	 * 
	 * @return AudioTime 创建周期
	 */
	public int getAudioTime() {
		return AudioTime;
	}

	/**
	 * 设置创建周期
	 * 
	 * @param AudioTime
	 *            创建周期
	 */
	public void setAudioTime(int AudioTime) {
		this.AudioTime = AudioTime;
	}

	/**
	 * 获取修改时间
	 * 
	 * @return UpdateTime 修改时间
	 */
	public String getUpdateTime() {
		return UpdateTime;
	}

	/**
	 * 设置修改时间
	 * 
	 * @param UpdateTime
	 *            修改时间
	 */
	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	/**
	 * @return the download
	 */
	public boolean isDownload() {
		return download;
	}

	/**
	 * @param download
	 *            the download to set
	 */
	public void setDownload(boolean download) {
		this.download = download;
	}

	/**
	 * @return the localPath
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * @param localPath
	 *            the localPath to set
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * @return the audioSize
	 */
	public int getAudioSize() {
		return AudioSize;
	}

	/**
	 * @param audioSize
	 *            the audioSize to set
	 */
	public void setAudioSize(int audioSize) {
		AudioSize = audioSize;
	}

	/**
	 * @return the md5Url
	 */
	public String getMd5Url() {
		return md5Url;
	}

	/**
	 * @param md5Url
	 *            the md5Url to set
	 */
	public void setMd5Url(String md5Url) {
		this.md5Url = md5Url;
	}

	/**
	 * @return the isFinished
	 */
	public String getIsFinished() {
		return isFinished;
	}

	/**
	 * @param isFinished
	 *            the isFinished to set
	 */
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}

	public boolean isSame() {
		return isSame;
	}

	public void setSame(boolean isSame) {
		this.isSame = isSame;
	}

	public double getDownTime() {
		return downTime;
	}

	public void setDownTime(double downTime) {
		this.downTime = downTime;
	}

}
