package cn.ixrelia.creprice.tmpv;

import com.manager.view.DisplayImageMyOptions;

/**
 * 轮播图片的显示配置：即com.manager.view.DisplayImageMyOptions，setEnabled开关按比例显示。
 */
public class ImageOptions extends DisplayImageMyOptions {

    public ImageOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends DisplayImageMyOptions.Builder {

        public Builder setEnabled(boolean enabled) {
            setRatio(enabled);
            return this;
        }

        @Override
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
