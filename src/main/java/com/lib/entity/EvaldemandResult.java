/*
 * Carries one evaluation-demand result as a mutable bean. Five package-private String fields can
 * be read and written directly by classes in com.lib.entity as well as through accessors. The
 * private flag, type and range fields are reached only through their getters and setters.
 */
package com.lib.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes previously serialized instances fail to deserialize.
 */
public class EvaldemandResult implements Serializable
{
    String query ;
    String suitcode;
    String push_para ;
    String ptype;
    String uuid;
    
    
    
    public String getUuid( ) {
        return uuid ;
    }
    public void setUuid( String uuid ) {
        this.uuid = uuid ;
    }
    public String getSuitcode( ) {
        return suitcode ;
    }
    public void setSuitcode( String suitcode ) {
        this.suitcode = suitcode ;
    }
    public String getQuery( ) {
        return query ;
    }
    public void setQuery( String query ) {
        this.query = query ;
    }
    public String getPush_para( ) {
        return push_para ;
    }
    public void setPush_para( String push_para ) {
        this.push_para = push_para ;
    }
    public String getPtype( ) {
        return ptype ;
    }
    public void setPtype( String ptype ) {
        this.ptype = ptype ;
    }
    /**
     * flag and type are ints, so both read 0 until set. priceRange and totalRange are stored as
     * the given text, and the range is never parsed or checked.
     */
    private int flag ;
    private int type ;//评估类型
    private String priceRange;// 价格范围
    private String totalRange ;  //总价范围
    
    
    /**
     * @param flag 评估结果标识
     */
    public void setFlag( int flag )
    {
        this.flag = flag;
    }
    /**
     * @return 评估结果标识
     */
    public int getFlag( )
    {
        return flag;
    }
    /**
     * @param type 评估类型
     */
    public void setType( int type )
    {
        this.type = type;
    }
    /**
     * @return 评估类型
     */
    public int getType( )
    {
        return type;
    }

    /**
     * @param priceRange 价格范围
     */
    public void setPriceRange( String priceRange )
    {
        this.priceRange = priceRange;
    }
    /**
     * @return 价格范围
     */
    public String getPriceRange( )
    {
        return priceRange;
    }
    public void setTotalRange( String totalRange )
    {
        this.totalRange = totalRange;
    }
    public String getTotalRange( )
    {
        return totalRange;
    }

}
