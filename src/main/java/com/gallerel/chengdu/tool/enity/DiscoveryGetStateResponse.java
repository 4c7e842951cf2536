/*
 * Adds a public int isPraised, 0 until set, to the inherited response.
 */
package com.gallerel.chengdu.tool.enity;

public class DiscoveryGetStateResponse extends BaseResponse{
	public int isPraised;
}
