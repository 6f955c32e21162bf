/*
 * Holder for one satellite's display record as SiteFactory builds it for BeiDou, GPS, GLONASS and
 * QZSS: the same fields as SiteUIData plus satellitetype. leixing, time and seq can be changed
 * later, and type has no getter.
 */
package talteDex.utils;

public class SiteUIDataBeiDou {
    private int prnId;
    private int mp4ResId;
    private String leixing;
    private String country;
    private String time;
    private String seq;
    private int type;
    private String satellitetype;

    /**
     * The constructor takes satellitetype before leixing. SiteFactory passes the record's setype
     * field as leixing and its system code (0 GPS, 1 GLONASS, 3 BeiDou, 4 QZSS) as type.
     */
    public SiteUIDataBeiDou(int prnId, int mp4ResId, String satellitetype,String leixing, String country, String time, String seq, int type) {
        this.prnId = prnId;
        this.mp4ResId = mp4ResId;
        this.leixing = leixing;
        this.satellitetype=satellitetype;
        this.country = country;
        this.time = time;
        this.seq = seq;
        this.type=type;
    }

    public String getSatellitetype() {
        return satellitetype;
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
