/*
 * Share count reply holding only a status and result description.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

public class ShareCountResponse {
	public int status;
	public String resultdes;
}
