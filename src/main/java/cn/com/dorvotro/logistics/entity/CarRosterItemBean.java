/*
 * Serializable value holder for one roster line: a line name and id, two car counts and a list of
 * CarRousterSubBean entries, each read and written through a plain accessor pair with no checks or
 * derived values.
 */
package cn.com.dorvotro.logistics.entity;

import java.io.Serializable;
import java.util.List;

public class CarRosterItemBean implements Serializable{
    String line_name;
    String line_id;
    /**
     * Both counts are primitive ints, so an item never given a value reports 0 rather than null.
     */
    int alreadycarSize;
    int preCarSize;

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public int getAlreadycarSize() {
        return alreadycarSize;
    }

    public void setAlreadycarSize(int alreadycarSize) {
        this.alreadycarSize = alreadycarSize;
    }

    public int getPreCarSize() {
        return preCarSize;
    }

    public void setPreCarSize(int preCarSize) {
        this.preCarSize = preCarSize;
    }

    public List<CarRousterSubBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarRousterSubBean> carList) {
        this.carList = carList;
    }

    /**
     * Declared below its accessors; it stays null until setCarList runs, and the setter keeps the
     * caller's list reference.
     */
    List<CarRousterSubBean> carList;

}
