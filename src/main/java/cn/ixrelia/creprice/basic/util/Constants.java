package cn.ixrelia.creprice.basic.util;

public class Constants {
	/** Location and storage, which SplashActivity2 asks for before it goes on. */
	public static final String[] REQUIRED_PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};

	/** Preference key: the user agreed to the privacy statement (PrivacyStatementDialog). */
	public static final String PRIVACY_AGREED = "privacy_agreed";

	/**
	 * Must be a value of client, not client_city; client holds only the last three names that
	 * client_city also lists.
	 */
	public static client currentClient = client.fangjiaguanjia;

	/**
	 * 时点修正参数类型
	 */
	public enum RectType
	{
		prop, //   楼盘
		totalprice, //    总价
		location,//    区位
		area,//    面积
		br,//户型
		floor,//楼层
		face,//朝向
		deco,//装修状况
		bldgType,//建筑类型
		strucode,//结构
		rentcode,//出租情况
		origincode//房产用途
	  }

	/**
	 * 修正项参数所在页面底部显示类型
	 */
	public enum RectBottom
	{
		nobottom,  //无输入框等控件
		input, //   动态输入框
		custom, //   需自定义类型控件
	  }

	public enum client_city
	{
		ixrelia,
		bank,
		intro,
		creprice,
		fangjiaguanjia,
		lvdi,
		jinzheng
	};

	public enum client
	{
		fangjiaguanjia,
		lvdi,
		jinzheng
	};

	public enum EOperationStatus {

	    // 尚未进行
		NoOperation,
	   // 进行中
		Operatting,
	   // 成功
		Succeed,
	   // 失败
	   Failed,
	   //  取消
	   Canceled
	}



	/**
	 * Location and external-storage write permissions are grouped in one array, apart from the
	 * phone permission below.
	 */
	public final static String[] locationStoragePermissions=new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
		android.Manifest.permission.ACCESS_FINE_LOCATION,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE};


	public final static String[] phonePermissions=new String[]{android.Manifest.permission.CALL_PHONE};


}
