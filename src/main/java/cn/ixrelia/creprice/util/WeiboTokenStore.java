package cn.ixrelia.creprice.util;

import com.lib.util.TokenStore;

/**
 * 保存微博登录得到的令牌：即 com.lib.util.TokenStore。
 */
public class WeiboTokenStore extends TokenStore {
}
