/*
 * Mutable set of image options read by a Displayer: target view, url, size, placeholder and error
 * resource ids, and a corner value. The nested Builder gathers values through chained calls, and
 * build copies them into a fresh config. In GlideDisplayer a 0 for any int option means that
 * option is not applied.
 */
package com.vincent.module.image.displayer;

import android.widget.ImageView;

/**
 * 图片显示配置
 */
public class DisplayConfig {

    /**
     * Size override in pixels. GlideDisplayer applies it only when both width and height are
     * positive, so 300 by 0 keeps Glide's own sizing.
     */
    int width;
    int height;
    ImageView view;
    String url;
    /**
     * Drawable resource id shown while loading. Only positive values are applied.
     */
    int placeholder;
    int errorRes;
    /**
     * Corner radius in dp, which RoundedCorners multiplies by the screen density. A value of 0
     * means square corners.
     */
    int transform;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Returns errorRes, the resource shown when loading fails.
     */
    public int getError() {
        return errorRes;
    }

    public void setError(int error) {
        this.errorRes = error;
    }

    public int getTransform() {
        return transform;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }


    public static class Builder {

        private ImageView view;
        private String url;
        private int placeholder;
        private int error;
        private int width;
        private int height;
        private int transform;//圆角

        public Builder placeholder(int holder) {
            this.placeholder = holder;
            return this;
        }

        public Builder view(ImageView view) {
            this.view = view;
            return this;
        }

        public Builder error(int error) {
            this.error = error;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can produce several independent configs.
         * The builder has no setters for width, height or transform, so these arrive as 0, which
         * GlideDisplayer treats as unset.
         */
        public DisplayConfig build() {
            DisplayConfig config = new DisplayConfig();
            config.setUrl(this.url);
            config.setView(this.view);
            config.setHeight(height);
            config.setWidth(width);
            config.setTransform(transform);
            config.setPlaceholder(this.placeholder);
            config.setError(this.error);
            return config;
        }
    }
}
