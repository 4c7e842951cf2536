/*
 * Names the user attributes that can be changed. Their ordinals follow declaration order, from sex
 * = 0 to birthday = 5.
 */
package com.gallerel.chengdu.bashi.bean;

public enum UserParamEnum {
	// 请注意,这些参数是用于用户更改属性的,如果没有要更改的属性，不应该设置
	sex, level, userName, nickName, name, birthday
}
