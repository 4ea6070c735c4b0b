/*
 * Carries the settings for one image request to the displayer's single-argument load: source URL,
 * target view, size, error and placeholder drawables, and corner radius. The nested Builder
 * collects the same values, and build copies them into a new instance through the setters. Any
 * value left unset stays null or zero, and the Glide displayer skips each option whose number is
 * not positive.
 */
package com.vincent.module.image.config;

import android.widget.ImageView;

public class ImageDisplayParams {
    String url;
    ImageView img;
    /**
     * Width and height only take effect in the Glide displayer when both are positive.
     */
    int width;
    int height;
    /**
     * Drawable resource ids, where zero means none; the Glide displayer applies them only when
     * positive.
     */
    int errorDrawableId;
    int placeHolderDrawableId;
    /**
     * Corner radius handed to RoundedCorners when positive; zero or less loads the image
     * unrounded.
     */
    int roundValue;

    public String getUrl() {
        return url;
    }

    public ImageView getImg() {
        return img;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getErrorDrawableId() {
        return errorDrawableId;
    }

    public int getPlaceHolderDrawableId() {
        return placeHolderDrawableId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setErrorDrawableId(int errorDrawableId) {
        this.errorDrawableId = errorDrawableId;
    }

    public void setPlaceHolderDrawableId(int placeHolderDrawableId) {
        this.placeHolderDrawableId = placeHolderDrawableId;
    }


    public void setRoundValue(int rountValue) {
        this.roundValue = rountValue;
    }

    public int getRoundValue() {
        return roundValue;
    }

    /**
     * Setters return the builder for chaining, and every field starts at null or zero until set.
     */
    public static class Builder {
        private String mUrl;
        private ImageView mImgView;
        private int mWidth;
        private int mHeight;
        private int mErrorDrawableId;
        private int mPlaceHolderDrwableId;
        private int mRoundValue;

        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setImageView(ImageView imgView) {
            this.mImgView = imgView;
            return this;
        }

        public Builder setErrorDrawableId(int id) {
            this.mErrorDrawableId = id;
            return this;
        }

        public Builder setPlaceHolderDrawableId(int id) {
            this.mPlaceHolderDrwableId = id;
            return this;
        }

        /**
         * Acts as a setter: it stores the corner radius that build copies into the result.
         */
        public Builder getRoundValue(int round) {
            this.mRoundValue = round;
            return this;
        }

        /**
         * Sets both values together; for example (200, 0) is stored as given but leaves the image
         * at its normal size, since the displayer needs both above zero.
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
            return this;
        }

        /**
         * Each call creates a fresh instance, so changing the builder afterwards does not alter
         * objects already built.
         */
        public ImageDisplayParams build() {
            ImageDisplayParams imageDisplayParams = new ImageDisplayParams();
            imageDisplayParams.setUrl(mUrl);
            imageDisplayParams.setImg(mImgView);
            imageDisplayParams.setHeight(mHeight);
            imageDisplayParams.setWidth(mWidth);
            imageDisplayParams.setErrorDrawableId(mErrorDrawableId);
            imageDisplayParams.setPlaceHolderDrawableId(mPlaceHolderDrwableId);
            imageDisplayParams.setRoundValue(mRoundValue);
            return imageDisplayParams;
        }
    }
}
