/*
 * Declares no members of its own, so it exposes only what BaseResponse declares.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

public class DespeakDetialsSubmitResponse  extends BaseResponse{
}
