package cn.com.dorvotro.logistics.fragment;

/**
 * 找车页（FindTruckActivity）的一个标签页，暂无内容。
 */
public class OverFragment extends BasicFragment {
}
