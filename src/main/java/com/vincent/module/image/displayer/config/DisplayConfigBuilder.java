package com.vincent.module.image.displayer.config;

import com.vincent.module.image.displayer.DisplayConfig;

/**
 * The builder of a DisplayConfig, under the name that the screens use.
 */
public class DisplayConfigBuilder extends DisplayConfig.Builder {
}
