/*
 * Adds nothing to com.ixlezo.entity.UserInfo; it only gives that class a name in this package.
 */
package com.belvetra.housekeeper.entity;

public class UserInfo extends com.ixlezo.entity.UserInfo
{
	
}
