/*
 * Backs a list of sale or lease housing listings: replaceItems fills or extends the shared entries
 * list page by page, and getView binds one entry per row. Each row shows price, estate, district,
 * info level, area, room layout, floor and update time, and its image is loaded asynchronously.
 * The image URL is first looked up in preferences under a per-listing key; on a miss, a network
 * request is sent and its result is cached under that key. getView also writes the computed
 * room-type text back into the entry.
 */
package cn.ixrelia.creprice.trend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.ACache;
import cn.ixrelia.creprice.basic.entity.HouseImageInfo;
import com.ixlezo.entity.HousingSaleLeaseEntity;
import cn.ixrelia.creprice.basic.util.GsonUtil;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.util.InputValidator;

import com.google.gson.reflect.TypeToken;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.vincent.module.image.ImageLoader;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 房源列表适配器
 * 
 */
public class HousingListAdapter extends BaseAdapter {
	/**
	 * When 1, prices go through Util.formatPrice; any other value rounds the total price to a
	 * whole number.
	 */
	private int priceMode = 0;
	private Context context;
	/**
	 * Chooses the room-layout format in getView; "11" selects the sale format.
	 */
	private String saleOrLeaseFilter = "11";
	private ArrayList<HousingSaleLeaseEntity> entries = new ArrayList<HousingSaleLeaseEntity>();
	/**
	 * Sort type of the data held now; -1 means nothing has been loaded yet.
	 */
	private int lastType = -1;

	public HousingListAdapter(Context context, int priceMode,
			String saleOrLeaseFilter) {
		this.context = context;
		this.priceMode = priceMode;
		this.saleOrLeaseFilter = saleOrLeaseFilter;
	}

	/**
	 * Returns relative text for ages under 7 days and the sentinel "date" otherwise, which getView
	 * replaces with a plain date. A timestamp in the future gives a negative age and lands in the
	 * first branch, showing 1 minute. Example: an age of 5,400,000 ms is 90 minutes, which
	 * truncates to 1 hour and gives "1小时前更新".
	 */
	public static String formatUpdateTime(Date date) {
		String showtext = "date";
		long offTime = System.currentTimeMillis() - date.getTime();

		// Each unit conversion truncates, so any result below one unit is shown as 1.
		if (offTime < 60 * 60 * 1000l) {
			offTime = toMinutes(offTime);
			showtext = ((offTime > 0) ? offTime : 1) + "分钟更新";
		} else if (offTime < 24 * 60 * 60 * 1000l) {
			offTime = toHours(offTime);
			showtext = ((offTime > 0) ? offTime : 1) + "小时前更新";
		} else if (offTime < 7 * 24 * 60 * 60 * 1000l) {
			offTime = toDays(offTime);
			showtext = ((offTime > 0) ? offTime : 1) + "天前更新";
		}
		return showtext;
	}

	/**
	 * The integer divisions chain down through hours, minutes and seconds, and each step
	 * truncates.
	 */
	private static long toDays(long ms) {
		return toHours(ms) / 24;
	}

	private static long toHours(long ms) {
		return toMinutes(ms) / 60;
	}

	private static long toMinutes(long ms) {
		return toSeconds(ms) / 60;
	}

	private static long toSeconds(long ms) {
		return ms / 1000;
	}

	public ArrayList<HousingSaleLeaseEntity> getEntries() {
		return entries;
	}

	@Override
	public int getCount() {
		if (this.entries != null) {
			return this.entries.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.entries != null) {
			return this.entries.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Page 1, or the very first call, starts a new list. Later pages append unless the sort type
	 * differs from the last one, in which case earlier pages are dropped. Example: with lastType
	 * 1, a call with sorttype 2 and pagerindex 3 clears the list, so the list then holds only that
	 * page. A null houses list still performs any clearing.
	 */
	public void replaceItems(ArrayList<HousingSaleLeaseEntity> houses,
			int sorttype, int pagerindex) {
		// 首次加载或第一页时清空；否则仅在排序方式改变时清空
		if (this.lastType == -1 || pagerindex == 1) {
			this.lastType = sorttype;
			this.entries.clear();
		} else {
			if (this.lastType != sorttype) {
				this.entries.clear();
				this.lastType = sorttype;
			}
		}
		if (houses != null) {
			this.entries.addAll(houses);
		}

	}

	/**
	 * A null or empty URL leaves the view as it is; getView has already cleared it.
	 */
	protected void loadImage(ImageView image, String imageUrl) {
		if (imageUrl != null && imageUrl.length() > 0) {
			ImageLoader.getInstance().displayUrl(imageUrl, image);
		}
	}

	public void setSaleOrLeaseFilter(String saleOrLeaseFilter) {
		this.saleOrLeaseFilter = saleOrLeaseFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Views are looked up on every call with no holder, so each field below is reset or
			// overwritten to keep recycled rows from showing old data.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.housing_item, null);
			}
			if (convertView == null) {
				return convertView;
			}
			// Example: a total price of "123.5" is rounded HALF_UP to 124 before it is put into
			// sale_price_total.
			if (this.priceMode != 1) {
				TextView tv_price = (TextView) convertView
						.findViewById(R.id.housing_price);
				if (tv_price != null) {
					if (!InputValidator.isEmpty(entries.get(position)
							.getmTotalPrice())) {
						String price = entries.get(position).getmTotalPrice();
						BigDecimal bd = new BigDecimal(price).setScale(0,
								BigDecimal.ROUND_HALF_UP);
						String str = this.context.getResources().getString(
								R.string.sale_price_total, bd);
						tv_price.setText(str);
					} else {
						tv_price.setText("");
					}
				}
			} else {
				TextView tv_price = (TextView) convertView
						.findViewById(R.id.housing_price);
				if (tv_price != null) {
					if (!InputValidator.isEmpty(entries.get(position)
							.getmTotalPrice())) {
						String price = Util.formatPrice(entries.get(position)
								.getmTotalPrice());
						String str = this.context.getResources().getString(
								R.string.sale_price_total_mid, price);
						tv_price.setText(str);
					} else {
						tv_price.setText("");
					}
				}
			}
			TextView tvHouseHold = (TextView) convertView
					.findViewById(R.id.housing_street);
			if (tvHouseHold != null) {
				String houseHold = entries.get(position).getmHa();
				tvHouseHold.setText(houseHold);
			}
			TextView tv_district = (TextView) convertView
					.findViewById(R.id.housing_area);
			if (tv_district != null) {
				tv_district.setText(entries.get(position).getmDistrict());
			}
			TextView tvInfo = (TextView) convertView
					.findViewById(R.id.housing_Info);
			if (tvInfo != null) {
				// Starts hidden; the text and a background colour chosen by the level string are
				// applied only when the level is non-empty.
				tvInfo.setVisibility(View.GONE);
				String infoLevel = entries.get(position).getmInfoLevel();
				if (!TextUtils.isEmpty(infoLevel)) {
					tvInfo.setText(infoLevel);
					tvInfo.setPadding(10, 5, 10, 5);
					if ("合约用户".equals(infoLevel)) {
						tvInfo.setBackgroundResource(R.drawable.hous_source_box_bg_hongtu);
					} else if ("认证用户".equals(infoLevel)) {
						tvInfo.setBackgroundResource(R.drawable.hous_source_box_bg_lantu);
					} else {
						tvInfo.setBackgroundResource(R.drawable.hous_source_box_bg_lvtu);
					}
				}
			}
			TextView tv_acreage = (TextView) convertView
					.findViewById(R.id.housing_acreage);
			if (tv_acreage != null) {
				if (!InputValidator.isEmpty(entries.get(position).getmAreaSize())) {
					String acreage = " |" + this.context.getResources().getString(
							R.string.sale_house_hold_acreage,
							entries.get(position).getmAreaSize());
					tv_acreage.setText(acreage);
				} else {
					tv_acreage.setText("");
				}
			}
			// 设置图片
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_default);
			// The request parameters also form the cache key below, so the same listing always
			// maps to the same key.
			Map<String, String> map = new HashMap<String, String>();
			map.put("dealCode", entries.get(position).getmId());
			map.put("cityCode", entries.get(position).getCityCode());
			map.put("saleOrLease", entries.get(position).getSaleOrLease());
			map.put("haCode", entries.get(position).getmHaId());
			map.put("apiKey", Util.getApiKey());
			// This string is the preference key for a cached image URL and tags the row's image. A hit skips
			// the network request.
			final String url = "http://api.pricedata.example/csfc/v2/deal/image" + map.toString();
			// Clearing the drawable stops a recycled row from showing the previous listing's image
			// while the new one loads.
			if (imageView != null) {
				imageView.setTag(R.id.iv_default, url);
				imageView.setImageDrawable(null);
			}
			// When ACache.cache is null, there is no cache lookup and no request, so the row stays
			// without an image.
			if (ACache.cache != null) {
				String imgUrl = PreferenceUtil.getString3(context, url);
				if (Util.isNotEmpty(imgUrl)) {
					loadImage(imageView, imgUrl);
				} else {
					OkHttpRequest request = new OkHttpRequest(
							"http://api.pricedata.example/csfc/v2/deal/image", map, 0);
					NetController.getInstance().enqueue(request.build(),
							new StatusCallback() {

								@Override
								public void onResponse(int statusCode,
										String response) {
									// Only 2xx responses are parsed; the first entry of the
									// "items" array provides the image URL.
									if (statusCode >= 200 && statusCode <= 299) {
										try {
											JSONObject json = new JSONObject(
													response);
											Type type = new TypeToken<ArrayList<HouseImageInfo>>() {
											}.getType();
											ArrayList<HouseImageInfo> list = (ArrayList<HouseImageInfo>) GsonUtil
													.fromJsonType(
															json.getJSONArray(
																	"items")
																	.toString(),
															type);
											if (!Util.isEmptyList(list)) {
												String imgUrl = list.get(0)
														.getImageUrl();
												// The tag check drops the result if the view has
												// since been rebound to another listing, but the URL
												// is still cached below for later rows.
												if (imgUrl != null
														&& imgUrl.length() > 0
														&& url.equals(imageView.getTag(R.id.iv_default))) {
													ImageLoader.getInstance()
															.displayUrl(imgUrl,
																	imageView);
												}
												if (ACache.cache != null) {
													PreferenceUtil
															.putString(context,
																	url,
																	imgUrl);
												}
											}
										} catch (Exception e) {
											// Malformed JSON is logged and the row keeps no image.
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onError(int statusCode,
										String response) {

								}
							});
				}
			}
			TextView tv_model = (TextView) convertView
					.findViewById(R.id.housing_model);
			if (tv_model != null) {
				String shiName = "";
				String tingName = "";
				String weiName = "";
				// saleOrLeaseFilter is the constructor's or setSaleOrLeaseFilter's value; "11" is
				// sale. Zero counts are left out of the text.
				if ("11".equalsIgnoreCase(saleOrLeaseFilter)) {
					// Integer.parseInt throws on non-numeric counts, and the outer catch then
					// skips every field bound after this one.
					if (!InputValidator.isEmpty(entries.get(position).getmBr())) {
						if (Integer.parseInt(entries.get(position).getmBr()) > 0) {
							shiName = this.context.getResources().getString(
									R.string.sale_house_hold_room,
									entries.get(position).getmBr());
						}
					}
					if (!InputValidator.isEmpty(entries.get(position).getmLr())) {
						if (Integer.parseInt(entries.get(position).getmLr()) > 0) {
							tingName = this.context.getResources().getString(
									R.string.sale_house_hold_lr,
									entries.get(position).getmLr());
						}
					}
					// Bathroom counts are shown only from 1 to 2.
					if (!InputValidator.isEmpty(entries.get(position).getmBa())) {
						int bath = Integer.parseInt(entries.get(position)
								.getmBa());
						if (bath > 0 && bath <= 2) {
							weiName = bath + "卫";
						}
					}
					String roomType = shiName + tingName + weiName;
					// Storing the composed text on the entity makes it available to other holders
					// of the entries list.
					entries.get(position).setmRoomType(roomType);
					tv_model.setText(roomType);
				} else {
					String roomName = "";// 间数
					String bathroomNum = "";// 卫
					float acreage = 0;
					int num = 0;
					if (!InputValidator.isEmpty(entries.get(position).getmBr())) {
						num = Integer.parseInt(entries.get(position).getmBr());
						String Areas = entries.get(position).getmAreaSize();
						if (!TextUtils.isEmpty(Areas)) {
							acreage = Float.parseFloat(Areas);
						}
						// Rooms are shown only when 10 per room fits within 95% of the area.
						// Example: 3 rooms with area "40" gives 30 <= 38, so "3间" appears; with
						// area "30", 30 > 28.5 and the room count is omitted.
						if (num > 0 && num * 10 <= acreage * 0.95) {
							roomName = num + "间";
						}
					}
					if (!InputValidator.isEmpty(entries.get(position).getmBa())) {
						int bath = Integer.parseInt(entries.get(position)
								.getmBa());
						if (bath > 0 && bath <= 2) {
							bathroomNum = bath + "卫";
						}
					}
					String roomType = roomName + bathroomNum;
					entries.get(position).setmRoomType(roomType);
					tv_model.setText(roomType);
				}
			}
			TextView tv_floor = (TextView) convertView
					.findViewById(R.id.housing_floor);
			if (tv_floor != null) {
				if (!InputValidator.isEmpty(entries.get(position).getmFloor())
						&& !InputValidator.isEmpty(entries.get(position)
								.getmFloor()))
					tv_floor.setText(this.context.getResources().getString(
							R.string.sale_house_hold_floor, entries
									.get(position).getmFloor()));
				else
					tv_floor.setText("");
			}
			TextView tv_flush = (TextView) convertView
					.findViewById(R.id.housing_update);
			if (tv_flush != null) {
				if (!InputValidator.isEmpty(entries.get(position).getmFlush())) {
					try {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:m:s");
						Date updateTime = format.parse(entries.get(position)
								.getmFlush());
						String showText = formatUpdateTime(updateTime);
						// "date" is formatUpdateTime's sentinel for entries 7 days old or older.
						if ("date".equals(showText)) {
							showText = InputValidator
									.formatDate(entries.get(position).getmFlush(),
											"yyyy-MM-dd");
							tv_flush.setText(showText);
						} else {
							tv_flush.setText(showText);
						}
					} catch (Exception e) {
						e.printStackTrace();
						String showText = InputValidator.formatDate(
								entries.get(position).getmFlush(), "yyyy-MM-dd");
						tv_flush.setText(showText);
					}
				} else {
					tv_flush.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
