package cn.ixrelia.creprice.basic.entity;

import com.lib.entity.TradeItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 交易查询的结果
 */
public class TradeResultEntity implements Serializable {
	private List<TradeItemEntity> items;

	public List<TradeItemEntity> getItems() {
		return items;
	}
}
