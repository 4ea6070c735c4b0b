/*
 * Requests the photo image list from the photo service with the given parameters and turns the
 * HTTP outcome into ResultCallback calls, tagging every parsed image as unchecked before delivery.
 */
package com.lanlavio.api.impl;

import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.entity.ImageListInfo;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.GsonUtil;

import com.lanlavio.api.ImageListFetcher;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.Map;

public class ImageListRequest implements ImageListFetcher {

    /**
     * 获取照片列表,并标记为未审核
     */
    @Override
    public void loadImageList(Map<String,String> params, final ResultCallback<ImageListInfo> callback) {
        OkHttpRequest request = new OkHttpRequest("https://api.photo-service.example/csfc/v2/photo/images",params,0);
        // The request is queued on the shared NetController; transport failures become an
        // ErrorInfo built from the status code and message.
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int i, String s) {
                callback.onError(ApiResponseParser.toErrorInfo(i, s));
            }

            @Override
            public void onResponse(int i, String s) {
                // Any 2xx status counts as success, e.g. 200 or 204; the body is then parsed as
                // ImageListInfo JSON.
                if (i >= 200 && i <= 299) {
                    try {
                        ImageListInfo imageListInfo = GsonUtil.fromJson2(s, ImageListInfo.class);
                        // Every returned image is tagged "image.unCheck". If parsing or tagging
                        // throws, the exception is printed and reported through onError.
                        if(imageListInfo!=null&&imageListInfo.getItems().size()>0){
                            for(ImageInfo2 image :imageListInfo.getItems()){
                                image.setImage_type("image.unCheck");
                            }
                        }
                        callback.onSuccess(imageListInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ApiResponseParser.toErrorInfo(i, s));
                    }
                } else {
                    // Non-2xx responses are reported as a success with null, not as an error, so
                    // callers see an empty result rather than an ErrorInfo.
                    callback.onSuccess(null);
                }
            }
        });
    }
}
