package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 随 Intent 的 "newsInfo" 传递的资讯。放进去的是 ArticleInfo，资讯页也按 ArticleInfo 读取。
 */
public interface NewsInfo extends Serializable {
}
