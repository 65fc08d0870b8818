/*
 * Central catalogue of the server endpoint paths the app calls, plus a debug switch and two
 * default identifier fields. Every path is relative, with no scheme or host, so it must be joined
 * to a base address before a request is sent. Nearly all of them end in '?' so query parameters
 * can follow directly. The class has only static fields and no methods, so nothing here builds
 * URLs or requires any call order. The two DEFAULT_ fields are the only mutable state, and every
 * reader in the process shares them.
 */
package cn.com.dorvotro.logistics.util;

/**
 * Holds only static fields and declares no instance members, so callers use it purely through
 * static access.
 */
public class URLMap {
    /**
     * A static final boolean set from a literal is a compile-time constant, so the compiler
     * inlines it into each class that reads it. Flipping it takes effect only once those classes
     * are recompiled.
     */
    public static final boolean IS_DEBUG = true;// 测试环境开关

    /**
     * These two fields are not final, so any code can overwrite them at run time. Every later
     * reader in the same process sees the new value, and nothing synchronises the write.
     */
    public static String DEFAULT_USER_ID = "";//当前版本默认用户信息（无用户id）
    public static String DEFAULT_COMPANY_ID = "";//当前版本默认用户信息（无公司id）

    /**
     * The endpoint constants below spell this prefix out literally instead of concatenating it, so
     * editing it here leaves every one of them unchanged.
     */
    private static final String STRING = "api/wlpt/";// 接口路径前缀

    /**
     * Worked example: a base ending in '/' followed by VERSION_UPDATE and the text a=1 ends in
     * version/versionUpdate?a=1. The trailing '?' is what separates the path from its parameters.
     */
    public static final String VERSION_UPDATE = "api/wlpt/version/versionUpdate?";// 版本更新

    /**
     * This path sits under api/common/ instead of api/wlpt/, so it does not share the prefix the
     * other constants use.
     */
    public static final String UPLOAD_IMAGE = "api/common/upload?";// 上传图片

    public static final String SEND_REGISTER_SMS_CODE = "api/wlpt/sms/sendRegVerCode?";// 注册时发送验证码
    public static final String REGISTER = "api/wlpt/user/reg?";// 注册
    public static final String LOGIN = "api/wlpt/user/login?";// 登录
    /**
     * This points at user/getAuthen. GET_DRIVER_AUTHEN_INFO points at cduser/getAuthen, a
     * different endpoint despite the shared last segment.
     */
    public static final String GET_AUTHEN_INFO = "api/wlpt/user/getAuthen?";  //获取认证信息


    public static final String MY_MESSAGE = "api/wlpt/message/myMessage?";// 我的消息
    /**
     * MY_EXCLUSIVE_DETAILS and SERVICE_AGREEMENT hold the identical path, so both reach the same
     * endpoint and differ only in the parameters a caller supplies.
     */
    public static final String MY_EXCLUSIVE_DETAILS = "api/wlpt/agreement/getAgreement?";// 协议详情
    public static final String MY_MESSAGE_RESULT_DETAILS = "api/wlpt/message/myMessageDetails?";// 消息详情
    public static final String SERVICE_AGREEMENT = "api/wlpt/agreement/getAgreement?";// 服务协议


    /**
     * Unloading and departure go to cdsorder endpoints whose names end in Biz. TAKE_GOODS and
     * ARRIVED_DESTINATION use cdorder, and their cdsorder counterparts are CDSTAKE_GOODS and
     * CDSARRIVED_DESTINATION.
     */
    public static final String DISCHARGE = "api/wlpt/cdsorder/uploadReceiptInfoBiz?";// 卸货接口
    public static final String DEPARTURE = "api/wlpt/cdsorder/addLineOrderBiz?";// 发车接口
    public static final String TAKE_GOODS = "api/wlpt/cdorder/takeGoods?";// 装货接口（始发地）
    public static final String ARRIVED_DESTINATION = "api/wlpt/cdorder/arriveDestination?";// 到达目的地
    public static final String CDSARRIVED_DESTINATION = "api/wlpt/cdsorder/arriveDestination?";// 专线到达目的地
    public static final String FEEDBACK = "api/wlpt/feedback/saveFeedBack?";// 意见反馈

    /**
     * Both evaluation paths sit under cdorder. The cdsorder-side comment query is
     * CDSORDER_EVALUATE, under cdsordercomment.
     */
    public static final String ALL_WAYBILLEVALUATE="api/wlpt/cdorder/myWayBillEvaluateList?";
    public static final String ORDER_EVALUATE="api/wlpt/cdorder/myOrderComment?";



    /**
     * These are two separate SMS endpoints, one for the forgotten-password flow and one for the
     * change-password flow. Using the wrong constant reaches a different server action.
     */
    public static final String FIND_PASSWORD_SMS_CODE = "api/wlpt/sms/sendFindPwdVerCode?";// 发送找回密码的验证码
    public static final String MODIFY_PASSWORD_SMS_CODE = "api/wlpt/sms/sendUpdatePwdVerCode?";// 发送修改密码的验证码
    public static final String FIND_PASSWORD = "api/wlpt/user/forgetPassWord?";// 找回密码
    /**
     * The forgotten payment password lives under user/, while changing it (UPDATAPAYPASSWORD) and
     * checking whether one is set (ISSETPAYMENTPAW) live under cduser/.
     */
    public static final String FIND_PAYMENT_PASSWORD = "api/wlpt/user/forgetPaymentPassWord?";// 找回支付密码
    public static final String MODIFY_PASSWORD = "api/wlpt/user/updatePassWord?";// 修改密码
    /**
     * DRIVER_AUTHEN at the end of the class uses cduser/personalAuthen, which is a different
     * endpoint from this user/personalAuthen path.
     */
    public static final String PERSONAL_AUTHEN = "api/wlpt/user/personalAuthen?";// 个人认证
    public static final String EDIT_PERSONAL_INFO = "api/wlpt/user/editUserInfo?";// 修改个人信息
    public static final String LOGOUT = "api/wlpt/user/logout?";// 登出

    public static final String BIND_BANKCARD = "api/wlpt/cduser/updateBankCard?";// 绑定银行卡
    public static final String CLEARUNUSUAL = "api/wlpt/waybill/clearUnusual?";// 清除运单异常


    //创建用户
    public static final String CREATE_USER = "api/wlpt/tw/createUser?";// 创建用户

    //获取用户信息
    public static final String GET_USER_INFO = "api/wlpt/tw/getUser?";// 获取用户信息
    /**
     * The company and park lists both end in listAll but sit under different resource groups.
     */
    public static final String GET_COMPANY_LIST = "api/wlpt/company/listAll?";// 获取公司列表
    public static final String GET_PARK_LIST = "api/wlpt/park/listAll?";// 获取园区列表

    //获取账户明细（账户余额）
    public static final String GET_USER_CASH_LOG = "api/wlpt/cash/getUserCashLog?";// 获取账户明细

    //签署电子合同
    public static final String GET_USER_CONTRACT = "api/wlpt/tw/getUserContract?";// 获取合同列表
    /**
     * Contract signing sits under tw/, alongside CREATE_USER and GET_USER_INFO.
     */
    public static final String SIGN_CONTRACT = "api/wlpt/tw/signContract?";// 签署合同

    //提现
    public static final String WITHDRAWCASH="api/wlpt/cash/withdrawCash?";// 提现
    public static final String MY_ACCOUNT_BILL = "api/wlpt/cduser/myAccountBill?";// 我的账单
    public static final String GET_USERCASHINFO = "api/wlpt/cduser/getUserCashInfo?";// 获取用户提现信息
    /**
     * Together with MY_ACCOUNT_BILL and GET_USERCASHINFO, these form the cduser payment group.
     * Withdrawal itself and the account log use cash/ instead.
     */
    public static final String UPDATAPAYPASSWORD = "api/wlpt/cduser/updatePaymentPassword?";// 修改支付密码
    public static final String ISSETPAYMENTPAW = "api/wlpt/cduser/isSetPaymentPassword?";
    //司机删除车辆
    public static final String DELETE_CAR = "api/wlpt/car/deleteCar?";// 删除车辆
    /**
     * Deleting a message and marking it read both use message/, the same group as MY_MESSAGE.
     */
    public static final String DELETE_MY_MESSAGE = "api/wlpt/message/deleteMessage?";// 删除消息中心的消息
    public static final String IS_READ_MESSAGE = "api/wlpt/message/readMessage?";//是否已阅

    //线路
    public static final String GETLINECARTYPELIST="api/wlpt/cdsline/getLineCarTypeList?";//线路查询车型
    public static final String GETSITELIST="api/wlpt/cdssite/getSiteList?";//站点（园区）查询
    public static final String GETLISTBYSITEID="api/wlpt/cdsline/getListBySiteId?";//根据站点(园区)查询线路
    public static final String GETPARENTSBYID="api/wlpt/cdsline/getParentsById?";//根据站点查询上级站点
    public static final String GETALLLINELIST="api/wlpt/cdsline/getAllLineList?";//获取所有线路
    public static final String WAYBILLCANCELLIST="api/wlpt/waybill/waybillCancellListByDispatch?";//运单取消信息列表

    /**
     * GET_CARLIST and GETCARLIST differ only by an underscore, yet they point at findCar and
     * getCarList, two distinct endpoints. The name chosen decides which one is called.
     */
    public static final String GET_CARLIST = "api/wlpt/car/findCar?";// 获取车辆列表
    public static final String GETCARLIST = "api/wlpt/car/getCarList?";// 获取车辆列表
    public static final String GET_CARINFO = "api/wlpt/car/carInfo?";// 获取车辆信息
    public static final String SAVE_EDIT_CAR = "api/wlpt/car/saveCar?";// 车辆编辑
    public static final String UPDATE_CAR_STATE = "api/wlpt/car/processCar?";// 修改车辆的处理状态

    /**
     * These are the cdorder processing calls. PROCESS_CDSORDER and SEND_PROCESS_CDSORDER are the
     * cdsorder counterparts with the same last segments.
     */
    public static final String PROCESS_ORDER = "api/wlpt/cdorder/processOrder?";// 创建目的地的专线订单
    public static final String SEND_PROCESS_ORDER = "api/wlpt/cdorder/sendProcessOrder?";// 目的地订单批量发车
    public static final String ORDER_DETAIL = "api/wlpt/cdorder/orderDetails?";// 订单详情

    /**
     * GET_ORDER_LIST (cdorder/findOrder) and GET_ORDERLIST (cdsorder/findGrabSingle) differ only
     * by an underscore. GET_ORDERLIST and FINDGRABSINGLE hold the identical path.
     */
    public static final String GET_ORDER_LIST = "api/wlpt/cdorder/findOrder?";// 查看未发车的单子
    /**
     * This holds the same path as MY_MESSAGE, so the two constants reach the same endpoint.
     */
    public static final String GET_MY_MESSAGE = "api/wlpt/message/myMessage?";// 消息中心
    public static final String GET_ORDERLIST = "api/wlpt/cdsorder/findGrabSingle?";// 查看未发车的单子
    public static final String FINDGRABSINGLE="api/wlpt/cdsorder/findGrabSingle?";//查询运单（按发车日期）
    public static final String DELETEORDER="api/wlpt/cdsorder/deleteOrder?";//删除订单
    /**
     * Both order-creation paths are cdsorder calls. The repeat call covers a single order, while
     * sendCarOrder takes several origins.
     */
    public static final String REPEATSENDCARORDER="api/wlpt/cdsorder/repeatSendCarOrder?";// 专线车单一下单方式
    public static final String SENDCARORDER="api/wlpt/cdsorder/sendCarOrder?";// 专线车多个始发地下单
    /**
     * These waybill lists are keyed by a dispatch number, as is WAYBILLCANCELLIST above.
     */
    public static final String WAYBILLLISTBYDISPATCH="api/wlpt/waybill/waybillListByDispatch?";//按调度编号查询运单列表
    public static final String WAYBILLUNUSUALLISTBYDISPATCH="api/wlpt/waybill/waybillUnusualListByDispatch?";//按调度编号查询运单异常列表
    public static final String SENDCARRECONDLIST="api/wlpt/waybill/sendCarRecondList?";//发车清单列表
    public static final String FINDLIST="api/wlpt/customer/findList?";//查询所有客户
    public static final String PROJECTFINDLIST="api/wlpt/customerProject/findList?";//查询所有客户相关下的项目
    public static final String FINDCUSTOMER="api/wlpt/customer/findCustomer?";//查询客户详情
    /**
     * Scheduling calls all sit under driver/. Their comments separate the dispatcher cases from
     * the non-dispatcher ones, and GETCARUSERLIST further down is the dispatcher version of this
     * query.
     */
    public static final String GETSNOPDRIVERCARLIST="api/wlpt/driver/getSnopDriverCarList?";// 排车下单，查询未出车（非调度）接口
    public static final String PRECAR="api/wlpt/driver/preCar?";// 勾选待排（调度）司机
    public static final String PRECARCANCEL="api/wlpt/driver/preCarCancel?";// 司机排车结果（针对被调度勾选的车辆）取消
    public static final String GETPRELIST="api/wlpt/driver/getPreList?";// 司机排车结果,返回已调度信息
    public static final String GETAWAITDRIVERCARLIST="api/wlpt/driver/getAwaitDriverCarList?";// 查询列表待调度司机(专线)车辆接口
    public static final String GETALREADYPLANCARLIST="api/wlpt/driver/getAlreadyPlanCarList?";// 查询已计划车辆接口
    public static final String GETCDSCARLIST="api/wlpt/driver/getCdsCarList?";// 查询专线车辆列表
    public static final String GETSITEDRIVERCARLIST="api/wlpt/driver/getSiteDriverCarList?";// 查询园区司机车辆列表

    public static final String READUNUSUAL = "api/wlpt/waybill/readUnusual?";// 异常已读
    public static final String REPORT_UNUSUAL = "api/wlpt/waybill/reportUnusual?";//上报异常
    public static final String SUBMITE_ADDIT = "api/wlpt/waybill/uploadReviewed?";// 补充上传回单记录
    public static final String FOLLOWUNUSUAL = "api/wlpt/waybill/followUnusual?";// 跟进异常
    /**
     * UNUSUALORDERDETAIL, CDSORDER_DETAIL and ORDERDETAILS all hold cdsorder/orderDetails, while
     * ORDER_DETAIL points at cdorder/orderDetails.
     */
    public static final String UNUSUALORDERDETAIL="api/wlpt/cdsorder/orderDetails?";//未发车查看详情




    /**
     * Driver-side user information and authentication come from cduser/, not from the user/
     * endpoints used earlier.
     */
    public static final String GET_DRIVER_USERINFO = "api/wlpt/cduser/getSimpleUserInfo?";// 司机获取用户信息
    public static final String GET_CD_INTERFACE_CONFIG = "api/wlpt/interfaceconfig/getCDInterfaceConfig";// 司机获取系统配置接口
    public static final String GET_CDSORDER_LIST = "api/wlpt/waybill/waybillList?";// 司机获取订单列表
    /**
     * Like DISCHARGE and DEPARTURE, this detail endpoint ends in Biz under cdsorder.
     */
    public static final String GET_DETAIL ="api/wlpt/cdsorder/selLineOrderDetailsBiz?";//统一专线订单详情接口
    public static final String GET_ARROUND_CAR = "api/wlpt/carsource/nearbyCar?";// 获取附近车辆
    public static final String GET_DRIVER_AUTHEN_INFO = "api/wlpt/cduser/getAuthen?";  // 司机获取认证信息

    public static final String GET_CAR_TYPE_LIST = "api/wlpt/cdscartype/getCdsCarTypeList?";// 车型列表

    /**
     * These two receipt uploads share a last segment but split between cdorder (destination) and
     * cdsorder (origin).
     */
    public static final String UPLOAD_RECEIPTIMG="api/wlpt/cdorder/uploadReceiptImg?";//目的地上传回单
    public static final String CDSUPLOAD_RECEIPTIMG="api/wlpt/cdsorder/uploadReceiptImg?";//始发地重新上传图片

    public static final String CDSTAKE_GOODS="api/wlpt/cdsorder/takeGoods?";//始发地装货
    public static final String ADDLINEINSTANTORDER="api/wlpt/cdsorder/addLineInstantOrder?";//始发地创建即时单子
    public static final String ADDEMPTYORDER="api/wlpt/cdsorder/addEmptyOrder?";//始发地创建空单
    public static final String DRIVERSUBMITORDER="api/wlpt/cdsorder/driverSubmitOrder?";//司机提交订单
    /**
     * DRIVERGRABORDER and DRIVER_GRABORDER share a last segment but sit under cdsorder/ and
     * graborder/, so they name different endpoints. GET_GRABORDERLIST belongs with the graborder
     * one.
     */
    public static final String DRIVERGRABORDER = "api/wlpt/cdsorder/driverGrabOrder?";// 司机抢单
    public static final String DRIVER_GRABORDER = "api/wlpt/graborder/driverGrabOrder?";// 司机抢单
    public static final String GET_GRABORDERLIST = "api/wlpt/graborder/getDriverGrabOrderList?";// 司机抢单列表
    public static final String FINDORDERCITY = "api/wlpt/cdsorder/findOrderCity?";// 目的地查询所有( 订单坐标)

    /**
     * The finance product, loan, plan and contract calls all sit under finance/. The order loan
     * bill list uses frloanbill/ instead.
     */
    public static final String DRIVER_PRODUCT_LIST = "api/wlpt/finance/getProductList?";// 金融-产品列表
    public static final String DRIVER_PRODUCT_DETAIL = "api/wlpt/finance/getProductDetail?";// 金融-产品详情
    public static final String SEND_LOAN_BILL = "api/wlpt/finance/applyLoan?";// 借贷申请
    public static final String GET_DRIVER_STATISTICAL = "api/wlpt/statistical/driverStatistical?";// 司机收益统计
    public static final String LOAN_ILL_CONFIRM_CONTRACT = "api/wlpt/finance/confirmContract?";// 金融-借贷确认合同
    public static final String REPAYMENT_PLAN_PERVIEW = "api/wlpt/finance/getRepaymentPlanPreview?";// 金融-还款计划预览
    public static final String LOAN_BILL_CONTRACT = "api/wlpt/finance/getContractList?";// 金融-借贷合同列表

    public static final String ORDER_TRACK = "api/wlpt/cdorder/orderTrack?";// 查看订单路径
    public static final String CONFIRMCLOSEORDER="api/wlpt/cdsorder/confirmCloseOrder?";//始发地关闭运单

    /**
     * The three address lookups share commoncontactaddress/. The origin call returns a single
     * address, while the destination call returns a list.
     */
    public static final String GETADDRESSLIST = "api/wlpt/commoncontactaddress/getAddressList?";
    public static final String GETFROMADDRESS = "api/wlpt/commoncontactaddress/getFromAddress?";// 获取始发地地址
    public static final String GETTOADDRESSLIST = "api/wlpt/commoncontactaddress/getToAddressList?";// 获取目的地地址

    public static final String LINE_CUSTOMER_LIST="api/wlpt/cdsline/findLineCustomerList?";// 专线客户(创建专线订单用)
    public static final String FIND_LINE_CITY="api/wlpt/cdsline/findLineCity?";// 全部专线订单--城市分布接口

    public static final String GETDISPATCHWAYBILLSTA="api/wlpt/waybill/getDispatchWayBillStatistics?";//获取调度运单统计
    public static final String SITECARPOOL="api/wlpt/cdsorder/siteCarPool?";//园区车池
    //金融
    public static final String LOAN_BILL_LIST="api/wlpt/frloanbill/loanbillList?";//订单借款列表
    /**
     * LOAN_BILL_DETAILS (frloanbill/loanbillDetail) differs by one letter from LOAN_BILL_DETAIL
     * (finance/getLoanApplyDetail). The two reach different endpoints.
     */
    public static final String LOAN_BILL_DETAILS="api/wlpt/frloanbill/loanbillDetail?";//订单借款详情
    public static final String GETCARUSERLIST="api/wlpt/driver/getCarUserList?";// 排车下单，查询未出车（调度）接口
    public static final String GETCOMINGDRIVERCARLIST="api/wlpt/driver/getComingDriverCarList";// 排车下单，查询待进厂（调度）司机车辆接口(筛选)
    /**
     * This is the only path under api/outer/ rather than api/wlpt/.
     */
    public static final String BINDDRIVER="api/outer/bindDriver?";// 在排车（调度）时司机绑定车辆号牌接口



    //消息中心欠款查询（明细）
    public static final String DSPAYWILL_DETAIL="api/wlpt/dspaywill/dspaywillDetail?";//欠款查询（明细）
    /**
     * Both arrears lookups sit under dspaywill/: one returns a list and one returns detail.
     */
    public static final String STATEMENT_LIST = "api/wlpt/dspaywill/findPaywill?";//欠款查询列表
    public static final String AUTH_CAR = "api/wlpt/car/carAuth?";// 车辆认证
    public static final String GETDRIVERCARINFO = "api/wlpt/car/getDriverCarInfo?";// 司机获取车辆认证信息

    public static final String CDSORDER_DETAIL = "api/wlpt/cdsorder/orderDetails?";// 专线——订单详情
    public static final String CDSORDER_EVALUATE="api/wlpt/cdsordercomment/myOrderComment?";//专线订单评价查询
    public static final String PROCESS_CDSORDER="api/wlpt/cdsorder/processOrder?";//专线发车
    public static final String SEND_PROCESS_CDSORDER="api/wlpt/cdsorder/sendProcessOrder?";//专线百单发车



    /**
     * This lives under order/, unlike ORDER_EVALUATE (cdorder/myOrderComment) and
     * CDSORDER_EVALUATE (cdsordercomment/myOrderComment).
     */
    public static final String ORDER_COMMENT = "api/wlpt/order/orderComment?";//订单评价Post
    public static final String LOAN_BILL_DETAIL = "api/wlpt/finance/getLoanApplyDetail?";//借款详情


    public static final String ORDERDETAILS="api/wlpt/cdsorder/orderDetails?";//专线的订单详情

    /**
     * This sits in its own aboutusapi/ group. Like every other constant, it is written out in full
     * instead of being built from the prefix field.
     */
    public static final String GET_ABOUTS="api/wlpt/aboutusapi/getAboutUs?";//关于我们-get
    //司机认证
    public static final String DRIVER_AUTHEN = "api/wlpt/cduser/personalAuthen?";

}
