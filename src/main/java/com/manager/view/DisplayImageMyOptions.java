/*
 * Holds display settings for MyImageLoader: placeholder resource ids for loading, an empty URL and
 * a failure, plus memory and disk cache flags and ratio settings. Values are set through the
 * chained Builder, whose setters each return the builder itself. build copies the builder's
 * current fields into a new instance, so later builder calls do not change options already built.
 * Only getters are exposed on the built object.
 */
package com.manager.view;

public class DisplayImageMyOptions {
	public static DisplayImageMyOptions displayImageOptions;

	private int defaultImageId;
	private int emptyUriImageId;
	private int failImageId;
	private boolean isCacheInMemory;
	private boolean isCacheOnDisc;
	private boolean isSetRatio;
	private int ratioWidth;
	private int ratioHeight;

	/**
	 * Copies every field from the builder. The builder may be reused afterwards without affecting
	 * this instance.
	 */
	public DisplayImageMyOptions(Builder builder) {
		defaultImageId = builder.defaultImageId;
		emptyUriImageId = builder.emptyUriImageId;
		failImageId = builder.failImageId;
		isCacheInMemory = builder.isCacheInMemory;
		isCacheOnDisc = builder.isCacheOnDisc;
		isSetRatio = builder.isSetRatio;
		ratioWidth = builder.ratioWidth;
		ratioHeight = builder.ratioHeight;
	}

	public static class Builder {
		/**
		 * All three placeholder ids start at the same ConstantLoader default, so an unset case
		 * shows that image.
		 */
		private int defaultImageId = ConstantLoader.DEFAULT_LOADIMAGEID;
		private int emptyUriImageId = ConstantLoader.DEFAULT_LOADIMAGEID;
		private int failImageId = ConstantLoader.DEFAULT_LOADIMAGEID;
		/**
		 * Both caches are on unless turned off; MyImageLoader checks these flags before storing in
		 * memory and after reading from disk.
		 */
		private boolean isCacheInMemory = true;
		private boolean isCacheOnDisc = true;

		/**
		 * Ratio defaults to on with 100 by 100, that is a square.
		 */
		private boolean isSetRatio = true;
		private int ratioWidth = 100;
		private int ratioHeight = 100;

		public Builder setRatio(boolean isSetRatio) {
			this.isSetRatio = isSetRatio;
			return this;
		}

		public Builder setRatioWidth(int ratioWidth) {
			this.ratioWidth = ratioWidth;
			return this;
		}

		public Builder setRatioHeight(int ratioHeight) {
			this.ratioHeight = ratioHeight;
			return this;
		}

		/**
		 * 加载中显示的图片
		 * 
		 * @param resId
		 *            : 资源id
		 */
		public Builder showStubImage(int resId) {
			defaultImageId = resId;
			return this;
		}

		/**
		 * url为空显示的图片
		 * 
		 * @param resId
		 *            :资源id
		 */
		public Builder showImageForEmptyUri(int resId) {
			emptyUriImageId = resId;
			return this;
		}

		/**
		 * 加载失败显示的图片
		 * 
		 * @param resId
		 *            ：资源id
		 */
		public Builder showImageOnFail(int resId) {
			failImageId = resId;
			return this;
		}

		/**
		 * 设置是否保存到内存
		 */
		public Builder cacheInMemory(boolean cacheInMemory) {
			isCacheInMemory = cacheInMemory;
			return this;
		}

		/**
		 * 设置是否保存到磁盘
		 */
		public Builder cacheOnDisc(boolean cacheInDisc) {
			isCacheOnDisc = cacheInDisc;
			return this;
		}

		public DisplayImageMyOptions build() {
			return new DisplayImageMyOptions(this);
		}
	}

	public int getDefaultImageId() {
		return defaultImageId;
	}

	public int getEmptyUriImageId() {
		return emptyUriImageId;
	}

	public int getFailImageId() {
		return failImageId;
	}

	public boolean isCacheInMemory() {
		return isCacheInMemory;
	}

	public boolean isCacheOnDisc() {
		return isCacheOnDisc;
	}

	public boolean isSetRatio() {
		return isSetRatio;
	}

	public int getRatioWidth() {
		return ratioWidth;
	}

	public int getRatioHeight() {
		return ratioHeight;
	}
}
