/*
 * Holds the string keys for per-user values such as login flags, location parts, profile, vehicle,
 * company and account figures; the class has only constants, so storing and reading happen in code
 * that passes these keys. All key strings are distinct. Most values are the constant name in lower
 * case, but several differ: USERNAME is user_name, DRIVING_IMG is driving_image,
 * ROAD_TRANSPORT_IMG is rosd_transport_img, SERIVICE_ATTITUDE_POINT is service_attitiude_point,
 * ISSOCIALUSER is 0, and the two today figures drop the word today. Values are matched by their
 * string, so editing a string stops lookups that used the old one.
 */
package cn.com.dorvotro.logistics.entity;

/**
 * Because code finds values by these strings, keep each new key distinct from every existing one;
 * COMPANY_NAME and COMPANY_ID, for example, differ only after the company_ prefix.
 */
public class UserEntity {
	// 是否登录
	public static final String IS_LOGIN = "is_login";
	// 是否绑定了银行卡
	public static final String IS_BAND_BANKCARD = "is_band_bankcard";
	// 是否设置了支付密码
	public static final String IS_SET_PAYMENT_PWD = "is_set_payment_pwd";
	// 当前地址
	public static final String CURRENT_ADDRESS = "current_address";
	// 当前城市
	public static final String CURRENT_CITY = "current_city";
	// 当前街道
	public static final String CURRENT_STREET = "current_street";
	// 当前街道门牌号
	public static final String CURRENT_STREETNUMBER = "current_streetnumber";
	// 当前区
	public static final String CURRENT_DISTRICT = "current_district";
	// 当前省份
	public static final String CURRENT_PROVINCE = "current_province";

	// ########## 50是普通用户，100是感知用户了，这里保存的大部分是感知用户的信息###################
	// 司机ID
	public static final String DRIVER_ID = "driver_id";
	public static final String ROLE_ID = "role_id";
	// 当前用户名
	public static final String USERNAME = "user_name";
	// 车辆ID
	public static final String CAR_ID = "car_id";
	/**
	 * CAR_NUMBER (car_number) and CAR_ID (car_id) are separate keys, so a car's number and its id
	 * are held apart.
	 */
	public static final String CAR_NUMBER = "car_number";
	/**
	 * UID maps to uid and is a separate key from DRIVER_ID and TW_USER_ID.
	 */
	public static final String UID = "uid";
	// 当前用户联系电话
	public static final String PHONE = "phone";
	// 当前密码
	public static final String PASSWORD = "password";
	// 当前用户是否是第三方用户
	public static final String ISSOCIALUSER = "0";
	// 真实姓名
	public static final String NAME = "name";
	// 当前用户头像获取路径
	public static final String HEAD_PHOTO_URL = "head_photo_url";
	// 当前用户行驶证
	public static final String DRIVING_IMG = "driving_image";
	/**
	 * Distinct from DRIVING_IMG above: that one uses driving_image, this one car_driver_image.
	 */
	public static final String CAR_DRIVER_IMG = "car_driver_image";
	// 当前用户车类型
	public static final String CAR_TYPE = "car_type";
	// 当前用户车长度
	public static final String CAR_LENGTH = "car_length";
	// 当前用户车载重量
	public static final String CAR_LOAD_WEIGHT = "car_load_weight";
	// 当前用户车载体积
	public static final String CAR_VOLUME = "car_volume";
	// 性别
	public static final String SEX = "sex";
	// 创建时间
	public static final String CREATE_TIME = "create_time";
	// 图闻合同ID
	public static final String TW_CONTRACT_ID = "tw_contract_id";
	// 分配周转率
	public static final String ASSIGN_TURNOVER_RATE = "assign_turnover_rate";
	// 高赞率
	public static final String HIGH_PRAISE_RATE = "high_praise_rate";
	// 评价数
	public static final String EVALUATION_NUMBER = "evaluation_number";
	// 证件编号
	public static final String IDCARD_NUM = "idcard_num";
	// 图闻用户ID
	public static final String TW_USER_ID = "tw_user_id";
	// 图闻合同状态
	public static final String TW_CONTRACT_STATUS = "tw_contract_status";
	// 绑定的GPS编号
	public static final String GPSNO = "gpsno";
	// 所属的调度站点id
	public static final String DISPATCH_STATION_ID = "dispatch_station_id";
	// 所属的调度站点名称
	public static final String DISPATCH_STATION_NAME = "dispatch_station_name";
	// 三级考核的积分等级
	public static final String POINT_LEVEL = "point_level";
	// 常规考核的积分等级
	public static final String ORDINARY_POINT_LEVEL = "ordinary_point_level";
	// 服务态度分
	public static final String SERIVICE_ATTITUDE_POINT = "service_attitiude_point";
	// 积分
	public static final String POINT = "point";
	// 身份证图片
	public static final String IDCARD_IMG = "idcard_img";
	// 道路运输证图片
	public static final String ROAD_TRANSPORT_IMG = "rosd_transport_img";
	// 营业执照号
	public static final String BUSINESS_LICENCE_NUM = "business_licence_num";
	// 营业执照图片
	public static final String BUSINESS_LICENCE_IMG = "business_licence_img";
	// 保险单号
	public static final String DRIVING_POLICY = "driving_policy";
	// 交强险
	public static final String COMPULSORY_TRAFFIC_INSURANCE_IMG = "compulsory_traffic_img";
	// 商业保险
	public static final String COMMERCIAL_INSURANCE_IMG = "commercial_insurance_img";
	// 联系电话
	public static final String CONTACT_TELEPHONE = "contact_telephone";
	// 公司名称
	public static final String COMPANY_NAME = "company_name";
	// 联系地址
	public static final String CONTACT_ADDRESS = "contact_address";
	// 公司地址
	public static final String COMPANY_ADDRESS = "company_address";
	// qq
	public static final String CONTACT_QQ = "contact_qq";
	// 邮箱
	public static final String CONTACT_EMAIL = "contact_email";
	// 公司法人
	public static final String LEGAL_PERSON = "legal_person";
	// 数字用户角色
	public static final String AUTHTYPE = "authtype";
	// 车辆状态
	public static final String CAR_STATUS = "car_status";
	// 车辆载货状态
	public static final String LOAD_STATUS = "load_status";
	/**
	 * The park number, company id and park name keys carry no notes; COMPANY_ID is distinct from
	 * COMPANY_NAME, and PARK_NO from PARK_NAME.
	 */
	public static final String PARK_NO = "park_no";
	public static final String COMPANY_ID = "company_id";
	public static final String PARK_NAME = "park_name";
	/**
	 * STATUS is the bare string status, separate from car_status and load_status, so the three are
	 * read and written independently.
	 */
	public static final String STATUS = "status";

	// 是否设置静音
	public static final String IS_SET_MUTING = "is_set_muting";
	// 计算余额
	public static final String BALANCE = "balance";
	// 今日在线时长
	public static final String ONLINE_TIME_TODAY = "online_time";
	// 今日营业额
	public static final String TURNOVER_TODAY = "turnover";
	// 累计交易金额
	public static final String TRANSACTION_MONEY = "transaction_money";
	// 累计交易次数
	public static final String TRANSACTION_COUNT = "transaction_count";
	// 信誉
	public static final String CREDIT = "credit";
	// 押金
	public static final String GUARANTEE_MONEY = "guarantee_money";
	// 用户手机号
	public static final String HEADER_MOBILE = "header_mobile";
	/**
	 * WEB_BALANCE (web_balance) and BALANCE (balance) are separate keys, so the two balances are
	 * held apart.
	 */
	public static final String WEB_BALANCE = "web_balance";
}
