/*
 * Contract for list screens that redraw their current data when asked.
 */
package e.c.b.l.fragment;

public interface Refreshable {

  /**
   * 刷新列表数据
   */
  void refresh();
}
