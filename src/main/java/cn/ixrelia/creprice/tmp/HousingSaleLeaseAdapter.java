/*
 * Backs a list of sale or lease housing listings and fills one row view per listing with price,
 * name, district, info level, area, room summary, floor, relative update time and a thumbnail.
 * Callers fill the shared list through addAll, add, clear or clearAll, and the list view then
 * pulls rows through getCount, getItem and getView. Each row's thumbnail URL is looked up in a
 * local cache by a per-row key. On a miss it is fetched as XML from a city-specific web service,
 * and the first usable URL is shown and cached. The static format helper turns an update timestamp
 * into a relative label.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.util.PriceFormat;

import com.vincent.module.image.ImageLoader;
import com.ixlezo.entity.ACache;
import com.ixlezo.entity.HousingSaleLeaseEntity;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;

public class HousingSaleLeaseAdapter extends BaseAdapter{
	
	/**
	 * 1 selects lease price formatting in getView; any other value selects sale formatting. The
	 * image endpoint uses the sale file only when this is 0.
	 */
	private int housingflag = 0;//标记是出售页面，还是出租页面
	
	private ArrayList<HousingSaleLeaseEntity> mDataList = new ArrayList<HousingSaleLeaseEntity>();
	private Context mContext = null; 
	/**
	 * Resource id of the batch currently held in mDataList; -1 until the first addAll.
	 */
	private int mHousingFlag = -1;
	/**
	 * Compared with "11" in getView to choose which room summary to build.
	 */
	private String functionType = "11";
	
	String citycode = "";
	public HousingSaleLeaseAdapter(Context context,int housingflag,String citycode) {
		this.mContext = context;	
		this.housingflag = housingflag;
		this.citycode = citycode;
		
		imageLoader=ImageLoader.getInstance();
	}
	
	
	public String getFunctionType(){
		return functionType;
	}
	
	public void setFunctionType(String functionType){
		this.functionType = functionType;
	}
	
	public ArrayList<HousingSaleLeaseEntity> getDataList(){
		return mDataList;
	}
	
	/**
	 * The list is cleared and the resource id taken on the first call or when searchmode is 1.
	 * Otherwise it is cleared only when resourceId differs from the stored one, so repeated pages
	 * of the same resource are appended. Null sourceList only applies the reset rule. No change
	 * notification is sent, so the caller must refresh the view.
	 */
	public void addAll(ArrayList<HousingSaleLeaseEntity> sourceList,int resourceId,int searchmode){
		if(mHousingFlag != -1 && searchmode != 1){
			if(mHousingFlag != resourceId){
				mDataList.clear();
				mHousingFlag = resourceId;
			}
		}else{
			mHousingFlag = resourceId;
			mDataList.clear();
		}
		if(sourceList != null){
			mDataList.addAll(sourceList);
		}
	}
	
	public void add(HousingSaleLeaseEntity source){
		if(null != source)
			mDataList.add(source);
		notifyDataSetChanged();
	}
	
	public void clearAll(){
		mDataList.clear();
		notifyDataSetChanged();
	}
	
	
	/**
	 * Removes the first equal element only and sends no change notification.
	 */
	public void clear(HousingSaleLeaseEntity source){
		if(source != null && mDataList.contains(source)){
			mDataList.remove(source);
		}
	}
	

	@Override
	public int getCount() {
		if(null != mDataList)
			return mDataList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(null != mDataList)
			return mDataList.get(position);
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}	

	public ImageLoader imageLoader;
	
 

	  /**
	   * Null or empty URLs are skipped, leaving whatever the view already shows.
	   */
	  protected void dealData(final ImageView img,String bodyString)
	  {
		  if(bodyString!=null && bodyString.length()>0)
		  {
				imageLoader.displayUrl(bodyString,img);
		  }
	  }
	  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			
			if(null == convertView){
				// Inflated without a parent, so layout params from the item root are not applied;
				// recycled views skip this.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.housing_sale_lease_item, null);
			}
			if(convertView != null){
				if(housingflag != 1)
				{
					TextView hstotalprice = (TextView)convertView.findViewById(R.id.housing_sale_lease_price);
					if(hstotalprice != null && !PriceFormat.isEmptyValue(mDataList.get(position).getmTotalPrice())){
						String totalprice = mDataList.get(position).getmTotalPrice();
						BigDecimal bg = new BigDecimal(totalprice);
						// Rounds the sale price to a whole number half-up, e.g. "1234.5" becomes
						// 1235 and "1234.4" becomes 1234. A non-numeric value throws, and the
						// outer catch then stops filling the row.
						BigDecimal roundedPrice = bg.setScale(0, BigDecimal.ROUND_HALF_UP);   
						hstotalprice.setText(mContext.getResources().getString(R.string.string_sale_price_unit,roundedPrice));
					}else if(hstotalprice != null){
						hstotalprice.setText("");
					}	
				}else{
					TextView hstotalprice = (TextView)convertView.findViewById(R.id.housing_sale_lease_price);
					if(hstotalprice != null && !PriceFormat.isEmptyValue(mDataList.get(position).getmTotalPrice())){
						String totalprice = Util.formatPrice(mDataList.get(position).getmTotalPrice());
						hstotalprice.setText(mContext.getResources().getString(R.string.string_lease_price_unit,totalprice));
					}else if(hstotalprice != null){
						hstotalprice.setText("");
					}
				}
				
				
				TextView tv_ha = (TextView)convertView.findViewById(R.id.housing_sale_lease_ha_name);
				if(tv_ha != null){
					tv_ha.setText(mDataList.get(position).getmHa());
				}
				
				TextView hsdistrict = (TextView)convertView.findViewById(R.id.tv_dist);
				if(hsdistrict != null){
					hsdistrict.setText(mDataList.get(position).getmDistrict());
				}
				TextView levelview = (TextView)convertView.findViewById(R.id.housing_sale_lease_info_level);
				if (levelview!=null){
					// Hidden first so a recycled row from a listing with a level does not keep
					// showing it when this listing has none.
					levelview.setVisibility(View.GONE);
					String infolevel=mDataList.get(position).getmInfoLevel();
					if (!TextUtils.isEmpty(infolevel)){
						levelview.setText(infolevel);
						levelview.setVisibility(View.VISIBLE);
						levelview.setPadding(10, 5, 10, 5);
						if ("合约用户".equals(infolevel)){
							levelview.setBackgroundResource(R.drawable.second_heyue);
						}else if("认证用户".equals(infolevel)){
							levelview.setBackgroundResource(R.drawable.second_renzheng);
						}else{
							levelview.setBackgroundResource(R.drawable.second_cankao);
						}
					}
				}
				
				TextView housingarea = (TextView)convertView.findViewById(R.id.housing_sale_lease_area);
				if(housingarea != null && !PriceFormat.isEmptyValue(mDataList.get(position).getmAreaSize())){
					// Area is prefixed with " |" to act as a separator after the text before it.
					housingarea.setText(" |" + mContext.getResources().getString(R.string.string_sale_lease_area_unit,(mDataList.get(position).getmAreaSize())));
				}else if(housingarea != null){
					housingarea.setText("");
				}
				
				final ImageView pic=(ImageView)convertView.findViewById(R.id.iv_pic);
				
				  final AsyncHttpClient client=new AsyncHttpClient();
				  final RequestParams rp=new RequestParams();
				  rp.put("id", mDataList.get(position).getmId());
				  
				  // The host is built from the city code given to the constructor, so each city
				  // hits its own service.
				  final String url="http://"+citycode+".realty.example/webservice/"+(housingflag==0?"fytforsaleimages.html":"fytleaseimages.html");
				  
				  // Key for both the cache and the view tag; it combines URL and id parameter, so
				  // it is unique per listing and endpoint.
				  final String finalkey=url+rp.toString();
				  if (pic != null){
					  // Tags the image view with this row's key and clears the old picture. A
					  // recycled view then shows nothing stale, and a late response for another
					  // row can be detected by comparing tags.
					  pic.setTag(R.id.iv_pic, finalkey);
					  pic.setImageDrawable(null);
				  }
				  
				  // When the cache is absent no lookup or request is made and the picture stays
				  // empty.
				  if (ACache.cache!=null){
				  
					  final String picurl=LocalDataUtil.getCache(mContext,finalkey);
					  if (Util.isValidString(picurl)){//本地有缓存
					  
						  dealData(pic,picurl);
					  
					  }else{//本地没有缓存
					  
						  // Signs the parameters before the request; the cache key was taken
						  // before signing.
						  RequestSigner.sign(url, rp);
						  
						  client.get(url, rp, new AsyncHttpResponseHandler()
						  {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
							{
								
				            		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				            		// 禁止DOCTYPE声明，防止外部实体注入
				            		try
				            		{
				            			// Rejecting DOCTYPE blocks external entity expansion; if
				            			// the parser lacks this feature, entity expansion is
				            			// turned off instead.
				            			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				            		} catch(ParserConfigurationException e) {
				            			factory.setExpandEntityReferences(false);
				            		}
								     try
									{
										//新建一个链表
										Vector<Header> parameters = new Vector<Header>();
									    
										//DOM解析xml文件
										DocumentBuilder builder = factory.newDocumentBuilder();
										
									    org.w3c.dom.Document document = builder.parse(new ByteArrayInputStream(binaryData));
									     //得到xml的根节点
										org.w3c.dom.Element root = document.getDocumentElement();
									      // Expects a root holding items elements, each with item
									      // children whose text is an image URL.
									      NodeList listParents = root.getElementsByTagName("items");
									      
									      for(int i = 0; i < listParents.getLength(); i++)
									      {
									        org.w3c.dom.Element theParent = (org.w3c.dom.Element) listParents.item(i);
									        
									        NodeList itemsList = theParent.getElementsByTagName("item");
									        
									        int ImageRank = -1;
									        
									        for(int j = 0; j < itemsList.getLength(); j++){
									        
									        	org.w3c.dom.Element it = (org.w3c.dom.Element) itemsList.item(j);
									        	String imgname = it.getAttribute("name");
								        		String currentImageUrl = it.getTextContent();
								        		if(Util.isValidString(currentImageUrl)){
								        			// Draws only if the view still carries this row's
								        			// key; if the view was recycled to another row
								        			// meanwhile, only the cache is updated.
								        			if (currentImageUrl!=null && currentImageUrl.length()>0 && pic != null && finalkey.equals(pic.getTag(R.id.iv_pic)))
								        			{
								        				imageLoader.displayUrl(currentImageUrl,pic);
								        			}
								        			if (ACache.cache!=null)
								        			{
								        				LocalDataUtil.putCache(mContext,finalkey,currentImageUrl);
								        			}
								        			// Stops at the first item with valid text, so only
								        			// that URL is shown and cached.
								        			return;
								        		}else{
								        			if(imgname == null){
								        				if(ImageRank<0)
								        				{
								        					ImageRank =0;
								        				}
								        			}else{
								        				if("big".equalsIgnoreCase(imgname)){
								        					if(ImageRank<2)
								        					{	
								        						ImageRank = 2;
								        					}
										        		}else if("small".equalsIgnoreCase(imgname)){
										        			if(ImageRank<1)
										        			{
										        				ImageRank = 1;
										        			}
										        		}
								        			}
								        		}
									        
									        }
									      }
											  
									  } catch(Exception e) {
											// Parse errors are printed and the view stays empty;
											// the failure handler below likewise leaves it empty.
											e.printStackTrace();
										}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
									Throwable error) {
							
							}
				    	  });
					  
					  }
				  }
				
				//居室信息
				TextView housingroomtext = (TextView)convertView.findViewById(R.id.housing_sale_lease_room);
				if(housingroomtext != null ){
						if("11".equalsIgnoreCase(functionType))
						{
							
							String roomtype = "";
							// Integer.parseInt throws on non-numeric text, which the outer catch
							// swallows, so the room, floor and date fields of this row are then
							// left unset.
							if(!PriceFormat.isEmptyValue(mDataList.get(position).getmBr()) && Integer.parseInt(mDataList.get(position).getmBr())>0){
								roomtype += mContext.getResources().getString(R.string.string_sale_lease_room_unit1,mDataList.get(position).getmBr());
							}
							if(!PriceFormat.isEmptyValue(mDataList.get(position).getmLr()) && Integer.parseInt(mDataList.get(position).getmLr())>0){
								roomtype += mContext.getResources().getString(R.string.string_sale_lease_room_unit2,mDataList.get(position).getmLr());
							}
							
							if(!PriceFormat.isEmptyValue(mDataList.get(position).getmBa())){
								int room = Integer.parseInt(mDataList.get(position).getmBa());
								if(room > 0 && room<=2){
										// Only 1 or 2 count values are shown; 0 or more than 2 are
										// left out.
										roomtype += room + "卫";
								}
							}
							
							
							
							// Stores the built summary back on the entity so other code reading it
							// gets the displayed text.
							mDataList.get(position).setmRoomType(roomtype);
							housingroomtext.setText(roomtype);
						}else{
							String roomtype = "";
							if(!PriceFormat.isEmptyValue(mDataList.get(position).getmBr())){
								int room = Integer.parseInt(mDataList.get(position).getmBr(),10);
								String areasize = mDataList.get(position).getmAreaSize();
								float arearoom = TextUtils.isEmpty(areasize) ? 0 : Float.parseFloat(areasize);
								// Shows the room count only if ten square units per room fit in
								// 95% of the area. E.g. 3 rooms with area 40 gives 30 <= 38, shown
								// as "3间"; with area 30 it gives 30 <= 28.5, so it is omitted.
								// Empty area counts as 0, which hides it.
								if(room > 0 && (10*room) <= (arearoom*0.95)){
									roomtype += room + "间";
								}	
							}
							if(!PriceFormat.isEmptyValue(mDataList.get(position).getmBa())){
								int room = Integer.parseInt(mDataList.get(position).getmBa());
								if(room > 0 && room<=2){
										roomtype += room + "卫";
								}
							}
							
							
							mDataList.get(position).setmRoomType(roomtype);
							housingroomtext.setText(roomtype);
						}
					
				}	
				
				
				TextView housinglevel = (TextView)convertView.findViewById(R.id.housing_sale_lease_floor);
				if(housinglevel != null && !PriceFormat.isEmptyValue(mDataList.get(position).getmFloor())){
					if(!PriceFormat.isEmptyValue(mDataList.get(position).getmFloor())){
						housinglevel.setText(mContext.getResources().getString(R.string.string_sale_lease_floor_unit,mDataList.get(position).getmFloor()));
					}	
				}else if(housinglevel != null){
					housinglevel.setText("");
				}
				
				
				//添加更新时间
				TextView tv_date = (TextView)convertView.findViewById(R.id.housing_sale_lease_date);
				if(tv_date != null && !PriceFormat.isEmptyValue(mDataList.get(position).getmFlush())){
					// Single m and s also accept one-digit minutes and seconds; the date must
					// match this layout or the fallback below is used.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
					try {
						
						Date date = simpleDateFormat.parse(mDataList.get(position).getmFlush());
						String tips = format(date);
						// format returns "date" for updates seven days old or more, so an absolute
						// date is shown.
						if("date".equals(tips)){//返回date时显示具体日期，否则显示相对时间
							tv_date.setText(PriceFormat.formatDate(mDataList.get(position).getmFlush(), "yyyy-MM-dd"));
						}else{
							tv_date.setText(tips);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// If parsing or relative formatting fails, the raw value is shown as a
						// plain date instead.
						tv_date.setText(PriceFormat.formatDate(mDataList.get(position).getmFlush(), "yyyy-MM-dd"));
					}	
				}else if(tv_date != null){
					tv_date.setText("");
				}
				
				
			}
			
		}catch(Exception e){
			// Any error leaves the row partly filled but still returns the view, so one bad
			// listing does not break the list.
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	
	/** 一分钟的毫秒值，用于判断上次的更新时间 */
	private static final long ONE_MINUTE = 60 * 1000L;

	/** 一小时的毫秒值，用于判断上次的更新时间 */
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	
	/** 上次更新是几天前 */
	private static final String ONE_DAY_AGO = "天前更新";

	/** 上次更新是几小时前 */
	private static final String ONE_HOUR_AGO = "小时前更新";

	/** 上次更新是几分钟前 */
	private static final String ONE_MINUTE_AGO = "分钟更新";
	/**
	 * 将上次更新时间的Date类型转换成String类型（上次更新是xx分钟前）
	 * 如果时间差小于七天，则按照相应的格式显示，否则返回"date"。
	 * 
	 * @param lastUpdate
	 *            最后一次更新的时间
	 * @return 时间差，例如：3天前更新
	 */
   
	public static String format(Date lastUpdate) {
		// A future time gives a negative delta, which falls in the first branch and shows as 1
		// minute.
		long delta = System.currentTimeMillis() - lastUpdate.getTime();
		if (delta < ONE_HOUR) {
			long minute = toMinutes(delta);
			// Zero is raised to 1, so 30 seconds shows as "1分钟更新".
			return (minute <= 0 ? 1 : minute) + ONE_MINUTE_AGO;
		}
		if (delta < 24 * ONE_HOUR) {
			long hour = toHours(delta);
			// Truncates, e.g. a delta of 150 minutes shows as 2 hours.
			return (hour <= 0 ? 1 : hour) + ONE_HOUR_AGO;
		}
		if (delta < 7 * 24 * ONE_HOUR) {
			long day = toDays(delta);
			return (day <= 0 ? 1 : day) + ONE_DAY_AGO;
		}
		return "date";
	}
	
	/**
	 * Each helper truncates the previous unit by integer division, so fractions are dropped at
	 * every step.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 365L;
	}

}
