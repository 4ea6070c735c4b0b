package com.lib.data;

/**
 * 房屋属性的代码表：朝向、装修、建筑类型、结构、物业类型、权属、看房时间、付款方式、交易状态等。
 * 每组的文字数组与代码数组一一对应，下标相同；查不到时返回 null（枚举）、-1（下标或代码）。
 */
public class DataType {

	/** 数据项类型（地图上的标注） */
	public static enum EDataItemType {
		Ha,
		House,
		Poi,
	}

	/** 出售、出租或两者 */
	public static enum ESaleType {
		SALE,
		LEASE,
		both,
	}

	/** 朝向 */
	public static enum EFace {
		EAST, SOUTH, WEST, NORTH, SOUTHEAST, SOUTHWEST, NORTHEAST, NORTHWEST, SOUTHNORTH, EASTWEST,
	}

	/** 装修 */
	public static enum EDecoration {
		BLANK, SIMPLE, MEDIUM, FINE, LUXURY,
	}

	/** 建筑类型 */
	public static enum EBuildingType {
		MULTI, SMALL_HIGH, HIGH, SUPER_HIGH, BUNGALOW, GARDEN, VILLA, DETACHED, OTHER,
	}

	/** 物业类型 */
	public static enum EPropType {
		T11, T12, T13, T14, T15, T16, T17, T21, T22, T23, T24, T25, T26, T27, T28, T29,
	}

	/** 房屋权属 */
	public static enum EPropRight {
		R11, R12, R13, R14, R15, R16, R17, R21, R22, R23, R24, R25, R26, R27, R28, R29,
	}

	/** 看房时间 */
	public static enum EMeetTime {
		ANYTIME, WEEKEND, WORKDAY, EVENING, APPOINTMENT,
	}

	// region 朝向
	public static final String[] FacesStr = {"东", "南", "西", "北", "东南", "西南", "东北", "西北", "南北", "东西"};
	private static final byte[] faceCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

	public static EFace getFaceByNumber(int code) {
		for (int i = 0; i < faceCodes.length; i++)
			if (faceCodes[i] == code)
				return EFace.values()[i];
		return null;
	}

	/** null 给 -1 */
	public static byte getFaceNumber(EFace face) {
		return face == null ? -1 : faceCodes[face.ordinal()];
	}

	public static int getFaceStrArrayIndex(EFace face) {
		return face == null ? -1 : face.ordinal();
	}

	public static EFace getFaceByIndex(int index) {
		return index >= 0 && index < FacesStr.length ? EFace.values()[index] : null;
	}
	// endregion

	// region 装修
	private static final String[] DecoStr = {"毛坯", "简装", "中装", "精装", "豪装"};
	/** 发布房源时用的装修文字，与 getDeco() 同序 */
	public static final String[] DecoStr_csfc = {"毛坯", "简单装修", "中等装修", "精装修", "豪华装修"};
	private static final int[] decoCodes = {1, 2, 3, 4, 5};

	public static String[] getDeco() {
		return DecoStr;
	}

	public static EDecoration getDecorationByNumber(int code) {
		for (int i = 0; i < decoCodes.length; i++)
			if (decoCodes[i] == code)
				return EDecoration.values()[i];
		return null;
	}

	public static int getDecoNumber(EDecoration deco) {
		return deco == null ? -1 : decoCodes[deco.ordinal()];
	}

	public static int getDecoStrArrayIndex(EDecoration deco) {
		return deco == null ? -1 : deco.ordinal();
	}

	public static EDecoration getDecoByStrArrayIndex(int index) {
		return index >= 0 && index < DecoStr.length ? EDecoration.values()[index] : null;
	}

	public static String getDecoDescription(EDecoration deco) {
		return deco == null ? null : DecoStr[deco.ordinal()];
	}
	// endregion

	// region 建筑类型
	/** 住宅的建筑类型（平房、别墅没有楼层） */
	public static final String[] builddingTypeStr = {"多层", "小高层", "高层", "超高层", "平房", "花园洋房", "别墅"};
	/** 商铺、办公的建筑类型（独栋没有楼层） */
	public static final String[] builddingTypeStrbieshu = {"多层", "小高层", "高层", "超高层", "独栋", "其他"};
	private static final String[] buildingTypeNames = {"多层", "小高层", "高层", "超高层", "平房", "花园洋房", "别墅",
			"独栋", "其他"};
	private static final int[] buildingTypeCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9};
	private static final EBuildingType[] bieshuTypes = {EBuildingType.MULTI, EBuildingType.SMALL_HIGH,
			EBuildingType.HIGH, EBuildingType.SUPER_HIGH, EBuildingType.DETACHED, EBuildingType.OTHER};

	public static EBuildingType getBuildingTypeByCode(int code) {
		for (int i = 0; i < buildingTypeCodes.length; i++)
			if (buildingTypeCodes[i] == code)
				return EBuildingType.values()[i];
		return null;
	}

	public static int getBuildingTypeCode(EBuildingType type) {
		return type == null ? -1 : buildingTypeCodes[type.ordinal()];
	}

	/** builddingTypeStr 中的下标；不在其中的类型给 -1 */
	public static int getBuildingTypeStrIndex(EBuildingType type) {
		return type == null || type.ordinal() >= builddingTypeStr.length ? -1 : type.ordinal();
	}

	public static EBuildingType getBuildingTypeByStrIndex(int index) {
		return index >= 0 && index < builddingTypeStr.length ? EBuildingType.values()[index] : null;
	}

	public static EBuildingType getBuildingTypeByStrIndexbieshu(int index) {
		return index >= 0 && index < bieshuTypes.length ? bieshuTypes[index] : null;
	}

	public static String getTypeDescription(EBuildingType type) {
		return type == null ? null : buildingTypeNames[type.ordinal()];
	}
	// endregion

	// region 结构
	public static final String[] JieGouStr = {"平层", "错层", "复式", "阁楼", "团结户", "老式房", "地下室", "跃层", "带阁楼", "带车库"};
	private static final int[] jieGouCodes = {11, 12, 13, 14, 15, 16, 17, 18, 21, 22};

	public static String getJieGouStrByCode(int code) {
		for (int i = 0; i < jieGouCodes.length; i++)
			if (jieGouCodes[i] == code)
				return JieGouStr[i];
		return null;
	}
	// endregion

	// region 物业类型与权属
	private static final int[] propCodes = {11, 12, 13, 14, 15, 16, 17, 21, 22, 23, 24, 25, 26, 27, 28, 29};
	/** 房屋用途，按物业类型的代码排列 */
	public static final String[] propType = {"住宅", "住宅", "住宅", "住宅", "住宅", "住宅", "住宅",
			"办公", "商铺", "厂房", "仓库", "车位", "酒店", "公寓", "综合", "其他"};
	/** 权属，与 QuanShuSpinner 的代码同序（11–17、21–29） */
	public static final String[] QuanShuStr = {"商品房", "经济适用房", "房改房", "集资房", "公房", "回迁房", "自建房",
			"写字楼", "商铺", "厂房", "仓库", "车位", "酒店", "酒店式公寓", "商住两用", "其他"};
	/** 发布房源时用的权属文字，与 QuanShuStr 同序 */
	public static final String[] QuanShuStr_csfc = {"商品房", "经济适用房", "房改房", "集资房", "公房", "回迁房", "自建房",
			"商业产权", "商业产权", "工业产权", "工业产权", "车位产权", "商业产权", "商业产权", "商住两用", "其他"};
	/** 按物业类型下标取的权属文字 */
	public static final String[] propRightStr = QuanShuStr;

	private static int indexOfPropCode(int code) {
		for (int i = 0; i < propCodes.length; i++)
			if (propCodes[i] == code)
				return i;
		return -1;
	}

	public static EPropType getPropType(int code) {
		int i = indexOfPropCode(code);
		return i < 0 ? null : EPropType.values()[i];
	}

	public static int getPropTypeNumber(EPropType type) {
		return type == null ? -1 : propCodes[type.ordinal()];
	}

	public static int getPropTypeIndex(EPropType type) {
		return type == null ? -1 : type.ordinal();
	}

	public static EPropRight getPropRightByCode(int code) {
		int i = indexOfPropCode(code);
		return i < 0 ? null : EPropRight.values()[i];
	}

	public static int getPropRightCode(EPropRight right) {
		return right == null ? -1 : propCodes[right.ordinal()];
	}
	// endregion

	// region 看房时间
	public static final String[] MeetStr = {"随时看房", "周末看房", "工作日看房", "下班后看房", "电话预约"};
	private static final int[] meetCodes = {1, 2, 3, 4, 5};

	public static EMeetTime getMeetingTimeByCode(int code) {
		for (int i = 0; i < meetCodes.length; i++)
			if (meetCodes[i] == code)
				return EMeetTime.values()[i];
		return null;
	}

	public static int getMeetingTimeCode(EMeetTime time) {
		return time == null ? -1 : meetCodes[time.ordinal()];
	}

	public static EMeetTime getMeetingTimeByStrArrIndex(int index) {
		return index >= 0 && index < MeetStr.length ? EMeetTime.values()[index] : null;
	}

	public static String getMeetingTimeDesc(EMeetTime time) {
		return time == null ? null : MeetStr[time.ordinal()];
	}

	public static String getMeetingTimeDesc(int code) {
		return getMeetingTimeDesc(getMeetingTimeByCode(code));
	}

	/** 文字对应的代码，查不到给 -1 */
	public static int getMeetingTimeByDesc(String desc) {
		for (int i = 0; i < MeetStr.length; i++)
			if (MeetStr[i].equals(desc))
				return meetCodes[i];
		return -1;
	}

	/** 代码在 MeetStr 中的下标，查不到给 -1 */
	public static int getMeetTimeArrayIndex(int code) {
		for (int i = 0; i < meetCodes.length; i++)
			if (meetCodes[i] == code)
				return i;
		return -1;
	}
	// endregion

	// region 其他选项
	public static final String[] Pay_sale_Str = {"一次性付款", "商业贷款", "公积金贷款", "组合贷款"};
	public static final String[] Pay_rent_Str = {"押一付一", "押一付三", "押二付一", "半年付", "年付"};
	public static final String[] ShenFenStr = {"房产估价师", "土地估价师", "房产经纪人", "其他"};
	public static final String[] HangYeStr = {"金融", "IT/互联网", "教育", "医疗", "制造业", "房地产", "政府/事业单位", "其他"};
	public static final String[] TradeTypeStr = {"出售", "出租"};
	/** 出售的交易状态，按状态码取 */
	public static final String[] trade_status = {"已发布", "有人咨询", "已约看房", "已成交", "已撤销", "已过期", "已成交", "已发布"};
	/** 出租的交易状态，按状态码取 */
	public static final String[] trade_status_r = {"已发布", "有人咨询", "已约看房", "已出租", "已撤销", "已过期", "已出租", "已发布"};

	public static String getSaleTypeString(ESaleType type) {
		if (type == ESaleType.SALE)
			return "forsale";
		if (type == ESaleType.LEASE)
			return "lease";
		return null;
	}

	/** 房屋配置（随房物品、服务配套）文字对应的存储键 */
	private static final String[] equipNames = {"煤气/天然气", "暖气", "车位/车库", "电梯", "有线电视", "宽带网",
			"床", "家具", "电话", "热水器", "电视机", "空调", "洗衣机", "冰箱"};
	private static final String[] equipCodes = {"mq", "nq", "chw", "dt", "yxds", "kd",
			"ch", "jj", "dh", "rshq", "dsh", "kt", "xyj", "bx"};

	public static String getEquipCode(String name) {
		if (name == null)
			return null;
		name = name.trim();
		for (int i = 0; i < equipNames.length; i++)
			if (equipNames[i].equals(name))
				return equipCodes[i];
		return null;
	}
	// endregion
}
