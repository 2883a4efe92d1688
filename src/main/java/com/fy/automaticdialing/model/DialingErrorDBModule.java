/*
 * Holds one row of the DIALING_ERROR_DBMODULE table: an optional Long id plus four text values.
 * DialingErrorDBModuleDao reads and writes it through the constructor, getters and setters.
 */
package com.fy.automaticdialing.model;

public class DialingErrorDBModule extends CommonModule {
    /**
     * ID
     */
    private Long id;
    private String BhHaoMa;
    private String BoDaShiJian;
    private String JieTongShiJian;
    private String BoDaShiCahng;

    /**
     * Arguments follow the table's column order, which is how the DAO's readEntity builds an
     * instance straight from a cursor row.
     */
    public DialingErrorDBModule(Long id, String bhHaoMa, String boDaShiJian, String jieTongShiJian, String boDaShiCahng) {
        this.id = id;
        BhHaoMa = bhHaoMa;
        BoDaShiJian = boDaShiJian;
        JieTongShiJian = jieTongShiJian;
        BoDaShiCahng = boDaShiCahng;
    }

    public DialingErrorDBModule() {
    }

    /**
     * Stays null until set by the caller or by the DAO after an insert.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBhHaoMa() {
        return BhHaoMa;
    }

    public void setBhHaoMa(String bhHaoMa) {
        BhHaoMa = bhHaoMa;
    }

    public String getBoDaShiJian() {
        return BoDaShiJian;
    }

    public void setBoDaShiJian(String boDaShiJian) {
        BoDaShiJian = boDaShiJian;
    }

    public String getJieTongShiJian() {
        return JieTongShiJian;
    }

    public void setJieTongShiJian(String jieTongShiJian) {
        JieTongShiJian = jieTongShiJian;
    }

    public String getBoDaShiCahng() {
        return BoDaShiCahng;
    }

    public void setBoDaShiCahng(String boDaShiCahng) {
        BoDaShiCahng = boDaShiCahng;
    }
}
