/*
 * Sends HA point records and photo uploads to the photo service and reports each outcome through a
 * ResultCallback. loadHaResult forwards to postHaInfo, which posts form parameters and parses a
 * NewHaResult on status 200. submitHaInfo forwards to postPhotoFile, which compresses the photo,
 * re-encodes it smaller if it is still 13 MB or more, and posts it as multipart form data. The
 * fields sent with the latest upload are mirrored into requestParams, which is shared by every
 * call on the same instance.
 */
package com.lanlavio.api.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import cn.ixrelia.creprice.basic.DebugLog;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;

import com.google.gson.Gson;
import com.lanlavio.api.HaApi;
import com.lanlavio.callback2.ResultCallback;
import com.nanchen.compresshelper.CompressHelper;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PhotoUploader implements HaApi {

    /**
     * Built lazily on the first photo upload and reused by later uploads on this instance.
     */
    private CompressHelper compressor;
    /**
     * Cleared at the start of each postPhotoFile call, so it only holds the form fields and URL of
     * the most recent upload.
     */
    Map<String,String> requestParams = new HashMap<>();//用户请求参数

    /**
     * Encodes the bitmap as JPEG at quality 100 to measure its size in KB. If that exceeds 13312
     * KB (13 MB), it scales both sides by 1 over the square root of the excess ratio, so pixel
     * area shrinks by that ratio. Example: 26624 KB gives ratio 2, so a 4000x3000 bitmap becomes
     * about 2828x2121.
     */
    private Bitmap shrinkToLimit(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        int cSize = byteArrayOutputStream.toByteArray().length / 1024;
        if (cSize > (1024f*13f)){
            double cRate = (double) cSize / (1024 * 13);
            double cWidth = bitmap.getWidth() / Math.sqrt(cRate);
            double cHeight = bitmap.getHeight() / Math.sqrt(cRate);
            Bitmap rsBitmap = scaleBitmap(bitmap,cWidth,cHeight);
            return rsBitmap;
        }
        return bitmap;
    }
    /**
     * Turns target pixel sizes into scale factors relative to the source and draws a filtered
     * copy; e.g. width 4000 to 2828 uses a factor of about 0.707.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap,double scaleWidth,double scaleHeight){
        float oldWidth = srcBitmap.getWidth();
        float oldHeight = srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)scaleWidth / (float)oldWidth,(float)scaleHeight / (float)oldHeight);
        Bitmap rsbitmap = Bitmap.createBitmap(srcBitmap, 0, 0, (int)oldWidth, (int)oldHeight,matrix, true);
        return rsbitmap;
    }

    /**
     * 上传照片记录坐标点
     */
    @Override
    public void loadHaResult(String apiKey, String userToken, String city, String dist, String haName, String gps, String location, String taskId, String remark, final ResultCallback<NewHaResult> callback) {

        // Arguments are reordered for postHaInfo: dist becomes the dist field and taskId the
        // taskId field. Coordinates are always tagged bd09ll, and no detail code is sent.
        postHaInfo(apiKey, userToken, city, haName, gps, location, taskId, dist, "bd09ll", remark, null, callback);
    }

    /**
     * 上传照片记录坐标点
     */
    @Override
    public void submitHaInfo(String apiKey, String userToken, String city, HaInfo ha, boolean forSelf, String photoUri, String taskId, String photoTime, String
                             remark, final ResultCallback callback) {

        // The empty dist, detail code, coordinate type and resolution strings are skipped by
        // postPhotoFile's isEmpty checks, so those fields are not sent.
        postPhotoFile(apiKey, userToken, city, ha, forSelf, photoUri, taskId,"","","", photoTime, "", remark,callback);
    }

    /**
     * 上传HA标点坐标
     **/
    public void postHaInfo(String apiKey, String userToken, final String city, final String haName, final String gpsChord, final String photoChord,
                    String photoIndexId, String iHaCode, String coordType, String remark, String ha_detail_code,  final ResultCallback<NewHaResult> callback) {
        // The first seven parameters are always put, even when null or empty; the rest are only
        // added when non-empty.
        Map<String,String> params = new HashMap<String,String>();
        params.put("apiKey",apiKey);
        params.put("userToken",userToken);
        params.put("city",city);
        params.put("haName",haName);
        params.put("gps",gpsChord);
        params.put("location",photoChord);
        params.put("taskId",photoIndexId);
        if(!TextUtils.isEmpty(iHaCode)){
            params.put("dist",iHaCode);
        }
        if(!TextUtils.isEmpty(coordType)){
            params.put("coordtype",coordType);
        }
        if(!TextUtils.isEmpty(remark)){
            params.put("remark",remark);
        }
        if (!TextUtils.isEmpty(ha_detail_code)) {
            params.put("haclcode", ha_detail_code);
        }
        OkHttpRequest request = new OkHttpRequest("https://api.photo-service.example/csfc/v2/photo/ha", params,1);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int statusCode, String error_msg) {
                Log.d("",error_msg);
                callback.onError(ApiResponseParser.toErrorInfo(statusCode, error_msg));
            }

            @Override
            public void onResponse(int code, String json) {
                Gson gson = new Gson();
                // Only status 200 is treated as success; any other response body is parsed with
                // Gson as an ErrorInfo.
                if (code == 200) {
                    NewHaResult newHaResult = ApiResponseParser.parseNewHaResult(json);
                    callback.onSuccess(newHaResult);
                } else {
                    callback.onError(gson.fromJson(json, ErrorInfo.class));
                }
            }
        });
    }

    /**
     * 上传照片文件及其参数
     */
    public void postPhotoFile(String apiKey,String userToken,String city, final HaInfo photoInfo, boolean forSelf, String photoUri, String photoIndexId,
                              String iHaCode,String ha_detail_code,String photoCoordFlag, String photoTime, final String photoResolution, String remark, final ResultCallback callback) {
        if (compressor == null) {
            CompressHelper.Builder builder = new CompressHelper.Builder(ContextHolder.context);
            builder.setMaxWidth(1600.0F);
            builder.setMaxHeight(1600.0F);
            builder.setQuality(100);
            compressor = builder.build();
        }

        File photoFile = new File(photoUri);
        // A missing file is reported as a 400 error before any compression or network work.
        if (!photoFile.exists()) {
            callback.onError(ApiResponseParser.toErrorInfo(400, "图片不存在"));
            return;
        }

        // From here photoFile refers to the compressed output, which is what gets measured and
        // uploaded.
        photoFile = compressor.compressToFile(photoFile);
        long length = photoFile.length();
        // Integer division counts whole megabytes, so a 13.9 MB file gives 13 and is re-encoded,
        // while a 12.99 MB file gives 12 and is sent as is.
        long cSize = length / 1024 / 1024;
        if (cSize >= 13){
            try {
                // Opening the stream truncates the compressed file. It is then refilled with the
                // original photo decoded from photoUri, shrunk by shrinkToLimit and encoded as
                // JPEG at quality 100. An IOException is only printed and the upload continues.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                Bitmap bitmap = BitmapFactory.decodeFile(photoUri);
                Bitmap rsBitmap = shrinkToLimit(bitmap);
                rsBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }catch (IOException e){
                e.printStackTrace();
            }

        }

        RequestBody imageRequest = RequestBody.create(MediaType.parse("image/jpeg"), photoFile);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        requestParams.clear();
        // The form filename is the text after the last slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg;
        // a path with no slash is used whole.
        String filename = photoUri.substring(photoUri.lastIndexOf("/") + 1);
        builder.addFormDataPart("image", filename, imageRequest);
        requestParams.put("image",filename);

        builder.addFormDataPart("apiKey", apiKey);
        requestParams.put("apiKey",apiKey);

        builder.addFormDataPart("userToken", userToken);
        requestParams.put("userToken",userToken);

        builder.addFormDataPart("city", city);
        requestParams.put("city",city);

        builder.addFormDataPart("haCode", photoInfo.getHaCode());
        requestParams.put("haCode",photoInfo.getHaCode());

        builder.addFormDataPart("exists", forSelf ? "true" : "false");
        requestParams.put("exists",forSelf?"true":"false");

        builder.addFormDataPart("taskId", photoIndexId);
        // isClose is added only when positive, so zero and negative values are left out of the
        // form.
        if (photoInfo.getIsClose() > 0) {
            requestParams.put("isClose", photoInfo.getIsClose() + "");
            builder.addFormDataPart("isClose", photoInfo.getIsClose() + "");
        }
        requestParams.put("taskId",photoIndexId);
        String photoGpsLocation = null;
        if (!TextUtils.isEmpty(iHaCode)) {
            builder.addFormDataPart("dist", iHaCode);
            requestParams.put("dist",iHaCode);
        }

        // Coordinates from the HaInfo are used only when both are positive, formatted longitude
        // first: 116.4 and 39.9 give 116.4,39.9. Otherwise the GPS is read from the original photo
        // file, and the field is omitted if that yields nothing.
        if (photoInfo.getPic_longitude() > 0 && photoInfo.getPic_latitude() > 0) {
            photoGpsLocation = photoInfo.getPic_longitude() + "," + photoInfo.getPic_latitude();
        } else {
            photoGpsLocation = Util.getPhotoGps(photoUri);
        }
        if (!TextUtils.isEmpty(photoGpsLocation)) {
            builder.addFormDataPart("gps", photoGpsLocation);
            requestParams.put("gps",photoGpsLocation);
        }
        if (!TextUtils.isEmpty(photoTime)) {
            builder.addFormDataPart("photoTime", photoTime);
            requestParams.put("photoTime",photoTime);
        }
        if (!TextUtils.isEmpty(photoCoordFlag)) {
            builder.addFormDataPart("coordtype", photoCoordFlag);
            requestParams.put("coordtype",photoCoordFlag);
        }
        if (!TextUtils.isEmpty(photoResolution)) {
            builder.addFormDataPart("imagePx", photoResolution);
            requestParams.put("imagePx",photoResolution);
        }
        if (!TextUtils.isEmpty(remark)) {
            builder.addFormDataPart("remark", remark);
            requestParams.put("remark",remark);
        }

        requestParams.put("url","https://api.photo-service.example/csfc/v2/photo/images");
        DebugLog.logDebug("vodka",builder.toString());
        Request request = new Request.Builder().url("https://api.photo-service.example/csfc/v2/photo/images").post(builder.build()).build();
        NetController.getInstance().enqueue(request, new StatusCallback() {
            @Override
            public void onError(int statusCode, String error_msg) {
                callback.onError(ApiResponseParser.toErrorInfo(statusCode, error_msg));
            }

            @Override
            public void onResponse(int code, String json) {
                // Status 200 reports success with a null result and ignores the body; any other
                // status parses the body as an ErrorInfo.
                if (code == 200) {
                    callback.onSuccess(null);
                } else {
                    Gson gson = new Gson();
                    callback.onError(gson.fromJson(json, ErrorInfo.class));
                }
            }
        });
    }
}
