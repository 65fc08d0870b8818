/*
 * Groups integer codes that tag kinds of selection condition, plus three string keys; the class
 * has no state or methods, so any meaning comes from code that compares against these values.
 */
package cn.com.dorvotro.logistics.entity;

public class ConditionType {
	/**
	 * The codes from 1001 to 1009 sit apart from the block running from 10010 to 10026, and every
	 * int here is distinct, so a switch over them has no two equal cases.
	 */
	public static final int TYPE_CAR_TYPE = 1001;
	public static final int TYPE_CAR_LENGTH = 1002;
	public static final int TYPE_CAR_LOAD = 1003;
	public static final int TYPE_GOOD_WEIGHT = 1004;
	public static final int TYPE_FIND_CARS = 1005;
	public static final int TYPE_FIND_GOODS = 1006;
	public static final int TYPE_FIND_LINES = 1007;
	public static final int TYPE_MINE = 1008; // 我的页面-运力列表 有时效与无时效 点击效果不一样
	public static final int TYPE_TRANSPORT_WAY = 1009; // 运力性质

	/****************** 从后台获取的数据集合处理 开始 ************************ */
	/**
	 * 大小类别
	 */
	public static final int TYPE_CARS_NUMBER = 10011;
	/**
	 * Declared after TYPE_CARS_NUMBER yet numbered one lower, so declaration order is not numeric
	 * order here or for the two effective-day codes.
	 */
	public static final int TYPE_GOODS_TYPE = 10010;

	/** 有效日期 */
	public static final int TYPE_MAX_EFFECTIVE_DAY = 10013;
	public static final int TYPE_MIN_EFFECTIVE_DAY = 10012;

	/** 货源项目 */
	public static final int TYPE_NUMBER_HEAD = 10014;

	/** 车源选择司机/选择车牌号 */
	public static final int TYPE_DRIVER = 10015;
	public static final int TYPE_CAR_FROM = 10016;
	public static final int TYPE_FREQUENCY_UNIT = 10017;
	public static final int TYPE_PERIOD_UNIT = 10018;
	public static final int TYPE_PARK = 10019;
	public static final int TYPE_COMPANY = 10020;
	public static final int TYPE_CUSTOMER = 10021;
	public static final int TYPE_TRALINE = 10022;
	public static final int TYPE_PROJECT = 10023;
	public static final int TYPE_STRATADDRESS = 10024;
	public static final int TYPE_ENDADDRESS = 10025;
	/** 选择站点，物流车 */
	public static final int TYPE_STATION = 10026;

	/**
	 * Unlike the other two keys, whose values repeat their names, CHOOSEITEM maps to the
	 * camel-case string chosenItem.
	 */
	public static final String CHOOSEITEM = "chosenItem";
	public static final String ISCHOOSE = "ISCHOOSE";
	public static final String CHOOSETYPE = "CHOOSETYPE";

}
