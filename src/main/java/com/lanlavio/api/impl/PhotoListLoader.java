/*
 * Loads two image lists in parallel, the primary group through ImageListApiImpl and the secondary
 * group through ImageListRequest, and delivers their concatenation once through ImageListCallback.
 * Each response stores its list in a field and calls mergeAndDeliverImages, which does nothing
 * until both fields are set. A generation counter, bumped by each loadMapped call, lets responses
 * from a superseded call be dropped.
 */
package com.lanlavio.api.impl;

import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.entity.ImageListInfo;

import com.lanlavio.api.MapResultApi;
import com.lanlavio.callback2.ImageListCallback;
import com.lanlavio.callback2.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

public class PhotoListLoader implements MapResultApi {
    /**
     * Primary-group result; null means the primary response has not yet arrived for the current
     * generation.
     */
    private ArrayList<ImageInfo2> dismissOnOutsideTouch = null;
    /**
     * Secondary-group result, with the same null rule.
     */
    private ArrayList<ImageInfo2> discoverOnly = null;
    /**
     * Each loadMapped call increments this, and each request remembers the value at launch. A
     * response is ignored if the value has changed, e.g. a reply from call 1 arriving after call 2
     * set it to 2 is discarded.
     */
    private int generation = 0;

    @Override
    public void loadMapped(Map<String, String> primaryParams, Map<String, String> secondaryParams, ImageListCallback callback) {
        dismissOnOutsideTouch = discoverOnly = null;
        generation++;

        loadPrimaryImages(primaryParams, callback);
        loadSecondaryImages(secondaryParams, callback);

    }

    /**
     * 获取第一组照片
     */
    public void loadPrimaryImages(Map<String, String> params, final ImageListCallback callback) {
        final int requestGeneration = generation;
        new ImageListApiImpl().loadImages(params, new ResultCallback<ImageListInfo>() {
            @Override
            public void onError(ErrorInfo error) {
                if (requestGeneration != generation) {
                    return;
                }
                // An error yields an empty list so the merge can still fire; the error itself is
                // not forwarded.
                dismissOnOutsideTouch = new ArrayList<>();

                mergeAndDeliverImages(dismissOnOutsideTouch, discoverOnly,callback);
            }

            @Override
            public void onSuccess(ImageListInfo result) {
                if (requestGeneration != generation) {
                    return;
                }
                if (result != null) {
                    dismissOnOutsideTouch = result.getItems();
                }

                if (dismissOnOutsideTouch == null) {
                    dismissOnOutsideTouch = new ArrayList<>();
                }

                mergeAndDeliverImages(dismissOnOutsideTouch, discoverOnly, callback);
            }
        });
    }

    /**
     * 获取第二组照片
     */
    public void loadSecondaryImages(Map<String, String> params, final ImageListCallback callback) {
        final int requestGeneration = generation;
        new ImageListRequest().loadImageList(params, new ResultCallback<ImageListInfo>() {
            @Override
            public void onError(ErrorInfo error) {
                if (requestGeneration != generation) {
                    return;
                }
                discoverOnly = new ArrayList<ImageInfo2>();

                mergeAndDeliverImages(dismissOnOutsideTouch, discoverOnly, callback);
            }

            @Override
            public void onSuccess(ImageListInfo result) {
                if (requestGeneration != generation) {
                    return;
                }
                if (result != null) {
                    discoverOnly = result.getItems();
                }

                if (discoverOnly == null) {
                    discoverOnly = new ArrayList<ImageInfo2>();
                }

                mergeAndDeliverImages(dismissOnOutsideTouch, discoverOnly, callback);
            }
        });
    }

    /**
     * 两组照片都返回后合并并回调
     */
    public void mergeAndDeliverImages(ArrayList<ImageInfo2> repairLabel, ArrayList<ImageInfo2> updateLabel, final ImageListCallback callback) {
        // Secondary items come first and primary items are appended to that same list object; with
        // 3 secondary and 2 primary the callback receives 5 items.
        if (repairLabel != null && updateLabel != null) {
            updateLabel.addAll(repairLabel);
            callback.onImagesLoaded(updateLabel);
        }
    }
}
