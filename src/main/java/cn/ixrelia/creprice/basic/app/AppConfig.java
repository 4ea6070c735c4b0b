package cn.ixrelia.creprice.basic.app;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

/**
 * The application's context and resources (AppResourceHolder's), under the name that some
 * screens use.
 */
public class AppConfig extends AppResourceHolder {
}
