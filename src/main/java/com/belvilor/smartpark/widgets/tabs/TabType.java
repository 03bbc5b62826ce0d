package com.belvilor.smartpark.widgets.tabs;

/**
 * 描述：选项卡类型
 *
 * 
 */
public enum TabType {

  /** 普通选项卡 */
  NORMAL,

  /** 头部选项卡 */
  HEADER;
}
