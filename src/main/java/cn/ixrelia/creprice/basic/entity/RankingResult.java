package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 排行榜
 */
public class RankingResult implements Serializable {

}
