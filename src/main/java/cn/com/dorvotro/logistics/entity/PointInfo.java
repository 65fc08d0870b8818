/*
 * Mutable holder for one stop on a waybill, covering location and address, contact, image paths,
 * waybill and order ids, goods and cost details, and a few int flags. Every String field starts as
 * "", so its getter returns "" rather than null unless a setter was given null. Many fields have
 * setters only. Through its methods, other code can read back only the coordinates, province,
 * city, district, detailsAddress, documentImgpath, signImgpath, linkMan, linkPhone, alias and
 * isFirst.
 */
package cn.com.dorvotro.logistics.entity;

/**
 * 运单的一个提货/卸货点（deliverList）。文本字段初始为""，取值不为null。
 */
public class PointInfo {
    /**
     * Coordinates are kept as text; any parsing into numbers happens in the caller.
     */
    private String latitude = "";
    private String longitude = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String detailsAddress = "";
    /**
     * imgpath and sealCarImgpath have setters but no getters, while documentImgpath and
     * signImgpath have both.
     */
    private String imgpath = "";
    private String sealCarImgpath = "";
    private String documentImgpath = "";
    private String signImgpath = "";
    private String linkMan = "";
    private String linkPhone = "";
    private String alias = "";
    /**
     * These id and number fields can be set but have no reading method here.
     */
    private String deliverId = "";
    private String waybillnum = "";
    private String orderno = "";
    private String waybillid = "";
    /**
     * Times are stored as whatever text the setter receives; nothing here parses or checks their
     * format.
     */
    private String REAL_ARRIVE_TIME = "";
    private String TRANSPORT_TIME = "";
    private String operatetime = "";
    private String waybillstatus = "";
    private String payway = "";
    /**
     * Costs, weights, volumes and counts are text too, and no arithmetic is done on them in this
     * class.
     */
    private String totalcost = "";
    private String bookingnote = "";
    private String remarks = "";
    private String transportway = "";
    private String goodsname = "";
    private String goodstype = "";
    private String goodsweight = "";
    private String weightunit = "";
    private String goodsvolume = "";
    private String volumeunit = "";
    private String worth = "";
    private String pieceno = "";
    private String packagetype = "";
    private String ordertype = "";
    private String SHIP_TIME_START = "";
    /**
     * These yes/no style fields are strings, so they hold whatever text is set rather than a
     * boolean.
     */
    private String isInsuredtransport = "";
    private String insuredtransportCost = "";
    private String isPaymentcollection = "";
    private String paymentcollectionCost = "";
    private String isDelivery = "";
    private String deliveryCost = "";
    private String isUnloading = "";
    private String isUpstairs = "";
    private String isLoading = "";
    /**
     * The int fields read 0 until set. Of these, only isFirst has a getter.
     */
    private int type;
    private int sort;
    private int isFirst;
    private int isLast;
    private int pointStatus;

    public String getLatitude() {
        return latitude;
    }

    /**
     * Setters store the value as given, so passing null replaces the initial "" and the matching
     * getter then returns null.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailsAddress() {
        return detailsAddress;
    }

    public void setDetailsAddress(String detailsAddress) {
        this.detailsAddress = detailsAddress;
    }

    /**
     * Write-only here: no method returns imgpath.
     */
    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    /**
     * Write-only here, like imgpath.
     */
    public void setSealCarImgpath(String sealCarImgpath) {
        this.sealCarImgpath = sealCarImgpath;
    }

    public String getDocumentImgpath() {
        return documentImgpath;
    }

    public void setDocumentImgpath(String documentImgpath) {
        this.documentImgpath = documentImgpath;
    }

    public String getSignImgpath() {
        return signImgpath;
    }

    public void setSignImgpath(String signImgpath) {
        this.signImgpath = signImgpath;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * deliverId, waybillnum, orderno and waybillid are filled through these setters but never
     * returned by this class.
     */
    public void setDeliverId(String deliverId) {
        this.deliverId = deliverId;
    }

    public void setWaybillnum(String waybillnum) {
        this.waybillnum = waybillnum;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

    /**
     * The upper-case names keep the same form in their setters, for example setREAL_ARRIVE_TIME.
     */
    public void setREAL_ARRIVE_TIME(String REAL_ARRIVE_TIME) {
        this.REAL_ARRIVE_TIME = REAL_ARRIVE_TIME;
    }

    public void setTRANSPORT_TIME(String TRANSPORT_TIME) {
        this.TRANSPORT_TIME = TRANSPORT_TIME;
    }

    public void setOperatetime(String operatetime) {
        this.operatetime = operatetime;
    }

    public void setWaybillstatus(String waybillstatus) {
        this.waybillstatus = waybillstatus;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public void setBookingnote(String bookingnote) {
        this.bookingnote = bookingnote;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTransportway(String transportway) {
        this.transportway = transportway;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public void setGoodsweight(String goodsweight) {
        this.goodsweight = goodsweight;
    }

    public void setWeightunit(String weightunit) {
        this.weightunit = weightunit;
    }

    public void setGoodsvolume(String goodsvolume) {
        this.goodsvolume = goodsvolume;
    }

    public void setVolumeunit(String volumeunit) {
        this.volumeunit = volumeunit;
    }

    public void setWorth(String worth) {
        this.worth = worth;
    }

    public void setPieceno(String pieceno) {
        this.pieceno = pieceno;
    }

    public void setPackagetype(String packagetype) {
        this.packagetype = packagetype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    /**
     * Stored as text like the other times, with no parsing.
     */
    public void setSHIP_TIME_START(String SHIP_TIME_START) {
        this.SHIP_TIME_START = SHIP_TIME_START;
    }

    public void setIsInsuredtransport(String isInsuredtransport) {
        this.isInsuredtransport = isInsuredtransport;
    }

    public void setInsuredtransportCost(String insuredtransportCost) {
        this.insuredtransportCost = insuredtransportCost;
    }

    public void setIsPaymentcollection(String isPaymentcollection) {
        this.isPaymentcollection = isPaymentcollection;
    }

    public void setPaymentcollectionCost(String paymentcollectionCost) {
        this.paymentcollectionCost = paymentcollectionCost;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setDeliveryCost(String deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public void setIsUnloading(String isUnloading) {
        this.isUnloading = isUnloading;
    }

    public void setIsUpstairs(String isUpstairs) {
        this.isUpstairs = isUpstairs;
    }

    public void setIsLoading(String isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * type, sort, isLast and pointStatus are write-only in this class.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Returns 0 if setIsFirst was never called.
     */
    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Unlike isFirst, isLast has no method that reads it back.
     */
    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public void setPointStatus(int pointStatus) {
        this.pointStatus = pointStatus;
    }
}
