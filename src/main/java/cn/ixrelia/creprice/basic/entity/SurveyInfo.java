package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 调查问卷的结果
 */
public class SurveyInfo implements Serializable {

}
