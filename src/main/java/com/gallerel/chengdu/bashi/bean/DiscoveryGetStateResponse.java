/*
 * Response adding one public int, isPraised, to BaseResponse.
 */
package com.gallerel.chengdu.bashi.bean;

public class DiscoveryGetStateResponse extends  BaseResponse {

    public int isPraised;

}
