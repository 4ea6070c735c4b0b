package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 用户服务的小区
 */
public class ServiceHaInfo implements Serializable {

}
