package talteDex.utils;

/**
 * Display record used by SiteFactory for Galileo entries: SiteUIDataBeiDou's fields plus the
 * satellite clock and frequency (site.txt fields 7 and 8).
 */
public class SiteUIDataGalileo {
    private int prnId;
    private int mp4ResId;
    private String clock;
    private String leixingxitonh;
    private String country;
    private String time;
    private String seq;
    private String leixing;
    private int type;
    private String pin;

    /**
     * leixingxitonh is the satellite system (卫星系统), leixing the satellite type (卫星类型).
     */
    public SiteUIDataGalileo(int prnId, int mp4ResId, String clock, String leixingxitonh, String country, String time, String seq, String leixing, int type, String pin) {
        this.prnId = prnId;
        this.mp4ResId = mp4ResId;
        this.clock = clock;
        this.leixingxitonh = leixingxitonh;
        this.country = country;
        this.time = time;
        this.seq = seq;
        this.leixing = leixing;
        this.type = type;
        this.pin = pin;
    }

    public int getPrnId() {
        return prnId;
    }

    public int getMp4ResId() {
        return mp4ResId;
    }

    public String getLeixingxitonh() {
        return leixingxitonh;
    }

    public String getLeixing() {
        return leixing;
    }

    public String getClock() {
        return clock;
    }

    public String getCountry() {
        return country;
    }

    public String getTime() {
        return time;
    }

    public String getSeq() {
        return seq;
    }

    public String getPin() {
        return pin;
    }
}
