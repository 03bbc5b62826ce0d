/*
 * Plain data holder describing one tab: its title as a resource or custom text, its icon, its
 * pages, its display type and visibility, defaulting to NORMAL and visible.
 */
package com.belvilor.smartpark.widgets.tabs;

import com.belvilor.smartpark.base.BaseFragment2;

/**
 * 描述：首页选项卡配置封装。
 *
 */
public class TabSpec {

  /** 标题资源ID */
  public int titleRes;

  /** 自定义的标题 **/
  public String title;

  /** 图标资源ID */
  public int iconRes;

  /** 选项卡包含的页面 */
  public BaseFragment2[] fragments;

  /** 选向卡View显示类型 */
  public TabType type = TabType.NORMAL;

  public TabViewFactory viewFactory;

  /** 选项卡是否可见 */
  public boolean visible = true;
}
