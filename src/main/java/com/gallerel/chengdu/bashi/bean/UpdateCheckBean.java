/*
 * Holds one update check answer: whether a newer version exists, its version text, package size,
 * change log, download link and expected digest.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 版本更新检查结果：status 101 表示成功，update 为 "Yes" 时有新版本；
 * update_log 各条以 | 分隔，md5 为安装包的大写十六进制MD5。
 */
public class UpdateCheckBean extends BaseResponse {

	private String update;
	private String version;
	private long target_size;
	/**
	 * Split on an escaped bar, split("\\|"), because String.split takes a regular expression;
	 * "a|b" then gives two entries, while an unescaped "|" splits between every character.
	 */
	private String update_log;
	private String apk_url;
	private String md5;

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getTarget_size() {
		return target_size;
	}

	public void setTarget_size(long target_size) {
		this.target_size = target_size;
	}

	public String getUpdate_log() {
		return update_log;
	}

	public void setUpdate_log(String update_log) {
		this.update_log = update_log;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
