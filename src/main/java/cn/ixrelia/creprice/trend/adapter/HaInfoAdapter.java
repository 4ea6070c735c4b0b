/*
 * Binds housing-area entries to grid rows, showing name, address, a price chosen by the current
 * price type, a rounded distance and a bearing arrow. fetchImageUrls sends one image request for
 * each entry that has no URL yet, counts every completion and redraws once all entries are
 * counted, and redraws once more after a one-second delay. Row photos are loaded through
 * ImageLoader. A separate AsyncTask path keeps decoded bitmaps in a memory LRU cache and raw files
 * in a disk LRU cache. setCity feeds the request, and setLatitude and setLongitude feed the arrow,
 * so set them before fetching or drawing.
 */
package cn.ixrelia.creprice.trend.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.util.GsonUtil;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.Util;
import com.jakewharton.disklrucache.DiskLruCache;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vincent.module.image.ImageLoader;
import com.vincent.module.image.displayer.DisplayConfig;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HaInfoAdapter extends BaseAdapter {

    /**
     * Sent as the "city" request parameter. It stays empty until setCity is called.
     */
    String city = "";

    private double longitude;
    private double latitude;

    /**
     * 0 selects sale prices and 1 selects rent prices in getView. It changes only through the
     * constructor or refresh.
     */
    private int priceType = 0;
    /**
     * Completed image lookups in the current fetchImageUrls round. It is reset to zero at the
     * start of each round and is compared with haList.size().
     */
    int fetchedCount = 0;

    ArrayList<HaInfo> haList = new ArrayList<>();
    private Context context;
    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;
    private GridView gridView;
    /**
     * Tasks that are still running. onPostExecute removes a task once it finishes normally.
     */
    private Set<ImageLoadTask> loadingTasks;

    /**
     * The type and idList arguments are not stored. haList is kept by reference, not copied, so
     * the caller's list and the adapter share entries.
     */
    public HaInfoAdapter(Context context, int type, ArrayList<String> idList, ArrayList<HaInfo> haList, GridView gridView, int priceType) {
        this.context = context;
        this.haList = haList;

        this.gridView = gridView;
        this.priceType = priceType;

        loadingTasks = new HashSet();
        // Half the maximum heap in bytes, because sizeOf below measures each bitmap by its byte
        // count.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 2;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        try {
            File cacheDir = getDiskCacheDir(context, "thumb");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // One value per entry and a 100 MiB limit. DiskLruCache discards existing entries when
            // the app version passed here differs from the stored one, so a new versionCode starts
            // with an empty cache. If opening fails, diskCache stays null.
            diskCache = DiskLruCache.open(cacheDir, getVersionCode(context), 1, 100 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Bearing from the current position to the given point, used to rotate the arrow icon
    private double get_distance(LatLng point) {
        // Stays 0.0 unless both stored coordinates are positive. getView reads 0 as "leave the
        // arrow unrotated".
        double distance = 0.0;
        if (this.latitude > 0 && this.longitude > 0) {
            // The stored position is WGS-84 and is converted to BD-09 so that it matches the
            // parsed item location.
            CoordinateConverter2.Point2 point2 = CoordinateConverter2.wgs84ToBd09(this.latitude, this.longitude);
            LatLng myLatLng = new LatLng(point2.getLat(), point2.getLng());
            distance = LocationHelper.calcBearingAngle(myLatLng.latitude, myLatLng.longitude, point.latitude, point.longitude);
            // When the current position is north-east of the point, 90 is subtracted: a bearing of
            // 120 becomes 30.
            if (myLatLng.latitude > point.latitude & myLatLng.longitude > point.longitude) {
                distance -= 90.0;
            }

            // When the current position is north-west of the point, the value is mirrored about
            // 180: a bearing of 30 becomes 150.
            if (myLatLng.latitude > point.latitude & myLatLng.longitude < point.longitude) {
                distance = 180.0 - distance;
            }
        }
        return distance;
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero added for small values, so
     * the byte 0x0A gives "0a".
     */
    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Keeps the first bitmap stored under a key; a later value for the same key is dropped.
     */
    public void putBitmap(String key, Bitmap value) {
        Bitmap oldValue = getBitmapFromMemory(key);

        if (oldValue == null) {
            memoryCache.put(key, value);
        }
    }

    public void cancelLoads() {
        if (loadingTasks != null) {
            for (ImageLoadTask task : loadingTasks) {
                // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
                // onPostExecute, so cancelled tasks are not removed from loadingTasks there.
                task.cancel(false);
            }
        }
    }

    public void release() {
        Util.clear(haList);
        Util.clear(memoryCache);
        Util.clear(loadingTasks);
        Util.clear(diskCache);
    }

    public void flushDiskCache() {
        try {
            if (diskCache != null) {
                diskCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 1 if the package cannot be found.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public Bitmap getBitmapFromMemory(String key) {
        return memoryCache.get(key);
    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // Both branches resolve to the app's internal files directory, so the result is
            // filesDir/uniqueName whatever the external storage state.
            cachePath = this.context.getFilesDir().getPath();
        } else {
            cachePath = this.context.getFilesDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    synchronized void fetchImageUrl(final HaInfo haInfo) {
        // Items that already have an image URL send no request but are still counted in fetchedCount.
        if (Util.isNotEmpty(haInfo.getImageUrl())) {
            countFetched();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The query carries the API key, the current city and the item's code, so setCity should
        // run before fetching.
        params.put("apiKey", Util.getApiKey());
        params.put("city", this.city);
        params.put("ha", haInfo.getHaCode());
        OkHttpRequest httpRequest = new OkHttpRequest("http://api.pricedata.example/csfc/v2/ha/images", params, 0);
        NetController.getInstance().enqueue(httpRequest.build(), new StatusCallback() {
            @Override
            public void onError(int statusCode, String response) {
                countFetched();
            }

            @Override
            public void onResponse(int statusCode, String response) {
                // Every response advances fetchedCount, whatever its status.
                if (statusCode >= 200 && statusCode <= 299) {
                    try {
                        // The body is parsed as a list of ImageInfo2. Only the first entry is
                        // used, and only when its image file is non-empty. Parse errors are caught
                        // below, and the item is still counted.
                        ArrayList<ImageInfo2> list = (ArrayList<ImageInfo2>) GsonUtil.fromJsonType(response, new TypeToken<ArrayList<ImageInfo2>>() {
                        }.getType());
                        if (!Util.isEmpty(list)) {
                            if (list.get(0) != null && Util.isNotEmpty(list.get(0).getImageFile())) {
                                haInfo.setImageUrl(list.get(0).getImageFile());
                            }
                        }

                        Logger.logInfo("i:" + fetchedCount);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                countFetched();
            }
        });
    }

    // Refreshes once every item in the list has been counted.
    private synchronized void countFetched() {
        fetchedCount++;
        // Fires only on an exact match. With an empty list nothing is counted, and only the
        // delayed refresh in fetchImageUrls redraws.
        if (fetchedCount == haList.size()) {
            notifyDataSetChanged();
        }
    }

    public void fetchImageUrls() {
        // Resetting the count before the loop makes each call start a fresh round, so countFetched
        // compares this round's completions with haList.size().
        fetchedCount = 0;
        Logger.logInfo("xxx:" + haList.size());
        for (int i = 0; i < haList.size(); i++) {
            fetchImageUrl(haList.get(i));
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        Handler handler = new Handler();
        // Redraws after one second whether or not all requests have returned, so any URLs that
        // have already arrived are shown early.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("y:");
                notifyDataSetChanged();
            }
        }, 1000);

    }

    /**
     * Hashes the platform-default byte encoding of the string. If MD5 is unavailable, the decimal
     * String.hashCode is returned instead. The result is used as the disk cache key.
     */
    public String md5(String string) {
        try {
            MessageDigest hash = MessageDigest.getInstance("MD5");
            hash.update(string.getBytes());
            return toHex(hash.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(string.hashCode());
        }
    }

    /**
     * The same no-picture drawable serves as both the placeholder and the error image.
     */
    public void loadImage(ImageView iv, String url) {
        DisplayConfig.Builder builder = new DisplayConfig.Builder();
        builder.error(R.drawable.house_info_nopic);
        builder.placeholder(R.drawable.house_info_nopic);
        builder.view(iv);
        builder.url(url);
        DisplayConfig config = builder.build();

        ImageLoader.getInstance().display(config);
    }


    public void setCity(String city) {
        this.city = city;
    }

    public void setDetailsVisible(boolean v) {
    }

    public void refresh(int priceType) {
        // The lists also call this with their item width; only 0 (sale) and 1 (rent) are price types.
        if (priceType == 0 || priceType == 1) {
            this.priceType = priceType;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.haList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.haList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Reuses convertView through a ViewHolder stored in its tag. Any exception is caught, so a
     * partly bound row may still be returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ha_list_item, null);

                holder = new ViewHolder();
                holder.photoView = (ImageView) convertView.findViewById(R.id.imageView_ha_list);

                holder.arrowView = (ImageView) convertView.findViewById(R.id.ImageView_arrow_ha_list);
                holder.distanceText = (TextView) convertView.findViewById(R.id.TextView_distance_ha_list_item);
                holder.nameText = (TextView) convertView.findViewById(R.id.TextView_name_ha_list_item);

                holder.addressText = (TextView) convertView.findViewById(R.id.TextView_address_ha_list_item);
                TextView addressPrompt = (TextView) convertView.findViewById(R.id.TextView_address_title_ha_list_item);

                holder.priceText = (TextView) convertView.findViewById(R.id.TextView_price_ha_list_item);
                holder.updateTimeText = (TextView) convertView.findViewById(R.id.TextView_update_time_ha_list_item);
                holder.priceUnitText = (TextView) convertView.findViewById(R.id.TextView_price_unit_ha_list_item);

                LinearLayout distanceLayout = (LinearLayout) convertView.findViewById(R.id.LinearLayout_ha_list_item_distance);
                convertView.setTag(holder);
            }
            {
                // Both the new and the recycled path read the holder from the tag set above.
                holder = (ViewHolder) convertView.getTag();
                HaInfo info = this.haList.get(position);

                RelativeLayout v = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_city);
                // Resets the photo first, so a recycled row never shows the previous item's
                // picture while the new one loads or when this item has no URL.
                holder.photoView.setImageResource(R.drawable.house_info_nopic);
                String imgUrl = info.getImageUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    loadImage(holder.photoView, imgUrl);
                }

                if (holder.arrowView != null) {
                    LatLng latLng = LocationHelper.parseLatLng(info.getLocation(), ",");
                    float rotation = (float) get_distance(latLng);
                    // The arrow's rotation is set only when the bearing is non-zero, offset by 45
                    // degrees.
                    if (rotation != 0) {
                        holder.arrowView.setRotation(rotation + 45.0F);
                    }
                }

                if (holder.nameText != null) {
                    holder.nameText.setText(info.getHaName());
                }

                if (Util.isNotEmpty(info.getAddress())) {
                    holder.addressText.setText(info.getAddress());
                } else {
                    holder.addressText.setText("");
                }

                if (holder.priceText != null) {
                    // A zero price for the selected type blanks the price, the unit and the update
                    // time.
                    if (info.getRealPrice(this.priceType) == 0) {
                        holder.priceText.setText("");
                        holder.priceUnitText.setText("");
                        holder.updateTimeText.setText("");
                    } else if (this.priceType == 0) {
                        String[] arr;
                        String day;
                        // A new development with a positive new price shows that price in yuan per
                        // square metre, marked as new. Otherwise the ordinary sale price is shown.
                        if (info.getIsnew().equals("true") && info.getNewPrice() > 0) {
                            holder.priceText.setText(Util.formatPrice(info.getNewPrice()));
                            holder.priceUnitText.setText("元/m²(新盘)");

                            String time = info.getUpdateTime();
                            if (Util.isNotEmpty(time)) {
                                arr = time.split("-");
                                // A time with three dash-separated parts a-b-c is shown as b月c日.
                                // Any other shape is shown unchanged, followed by 更新.
                                if (arr.length == 3) {
                                    day = arr[1] + "月" + arr[2] + "日";
                                } else {
                                    day = time;
                                }
                                holder.updateTimeText.setText(day + "更新");
                            }
                        } else {
                            holder.priceText.setText(Util.formatPrice(info.getPrice()));
                            holder.priceUnitText.setText("元/m²");
                            holder.updateTimeText.setText("");
                        }
                    } else {
                        // Any price type other than 0 shows the lease price in yuan per month per
                        // square metre.
                        holder.priceText.setText(Util.formatPrice(info.getLeasePrice()));
                        holder.priceUnitText.setText("元/月/m²");
                        holder.updateTimeText.setText("");
                    }
                }

                if (holder.distanceText != null) {
                    double distance = Util.parseDouble(haList.get(position).getDistance());
                    // Rounds down to a multiple of 20 metres, so 57 becomes 40. Anything under 20
                    // is shown as 20 rather than 0.
                    int round = (int) (distance / 20) * 20;
                    if (round == 0) {
                        round = 20;
                    }
                    holder.distanceText.setText(round + "m");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Resolves a URL to a bitmap by reading the disk cache first and downloading on a miss. The
     * result is put in the memory cache under the raw URL, while the disk cache uses the URL's
     * MD5.
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        private String url;

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            FileInputStream inputStream = null;
            FileDescriptor fd = null;
            DiskLruCache.Snapshot snapshot;

            try {
                String key = md5(url);
                snapshot = diskCache.get(key);
                if (snapshot == null) {
                    // DiskLruCache returns a null editor while another edit of the same key is in
                    // progress. In that case no download happens here, and the re-read below may
                    // find nothing.
                    DiskLruCache.Editor editor = diskCache.edit(key);
                    if (editor != null) {
                        try {
                            OutputStream outputStream = editor.newOutputStream(0);

                            // Commits only after a complete copy; a failed download aborts the
                            // entry, so no partial file stays under the key.
                            if (downloadTo(url, outputStream)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Read the entry again after writing, because the original snapshot was null.
                    snapshot = diskCache.get(key);

                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // inPurgeable and inDither are hint flags for the decoder. The 8 KiB temp buffer
                // is reused while decoding.
                options.inPurgeable = true;
                options.inTempStorage = new byte[8 * 1024];

                Bitmap result = null;

                if (snapshot != null) {
                    inputStream = (FileInputStream) snapshot.getInputStream(0);
                    fd = inputStream.getFD();
                }

                if (fd != null) {
                    try {
                        result = BitmapFactory.decodeFileDescriptor(fd, null, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (result != null) {
                    putBitmap(params[0], result);
                }
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // The target view is found by a tag equal to the URL, so the bitmap is applied only if
            // a view in the grid still carries that tag.
            ImageView iv = (ImageView) gridView.findViewWithTag(url);
            if (iv != null && result != null) {
                iv.setImageBitmap(result);
            }

            loadingTasks.remove(this);
        }

        /**
         * Copies the response byte by byte through 8 KiB buffers. It returns true only after
         * reaching end of stream. Closing bOut in the finally block flushes the remaining buffered
         * bytes before the caller commits.
         */
        private boolean downloadTo(String url, OutputStream outStream) {
            HttpURLConnection con = null;

            BufferedInputStream bIn = null;
            BufferedOutputStream bOut = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                bIn = new BufferedInputStream(con.getInputStream(), 8 * 1024);

                bOut = new BufferedOutputStream(outStream, 8 * 1024);

                int i = 0;
                while ((i = bIn.read()) != -1) {
                    bOut.write(i);
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }

                try {
                    if (bOut != null) {
                        bOut.close();
                    }

                    if (bIn != null) {
                        bIn.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

    }

    class ViewHolder {
        TextView nameText;
        ImageView photoView;
        ImageView arrowView;
        TextView priceText;
        TextView priceUnitText;
        TextView addressText;
        TextView updateTimeText;
        TextView distanceText;
    }
}
