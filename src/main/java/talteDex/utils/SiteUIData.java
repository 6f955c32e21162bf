/*
 * Plain holder for one satellite's display data: number, resource id, leixing, country, time, seq
 * and a type code, all set by the constructor. Only leixing, time and seq can be changed later,
 * and type has no getter. getResId returns the value stored as mp4ResId.
 */
package talteDex.utils;

public class SiteUIData {
    private int prnId;
    private int mp4ResId;
    private String leixing;
    private String country;
    private String time;
    private String seq;
    private int type;


    public SiteUIData(int prnId,int mp4ResId,String leixing,String country,String time,String seq,int type) {
        this.prnId = prnId;
        this.mp4ResId = mp4ResId;
        this.leixing = leixing;
        this.country = country;
        this.time = time;
        this.seq = seq;
        this.type=type;
    }

    public int getPrnId() {
        return prnId;
    }


    public int getResId() {
        return mp4ResId;
    }


    public String getLeixing() {
        return leixing;
    }
    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    public String getCountry() {
        return country;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
