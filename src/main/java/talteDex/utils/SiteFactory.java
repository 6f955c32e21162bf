/*
 * Loads per-satellite display data from the asset site.txt into five maps keyed by satellite
 * number, one each for GPS, BeiDou, GLONASS, Galileo and QZSS, and serves lookups from them. The
 * asset text is read whole and split on '|' into tokens. A token without a comma names the system
 * for the records that follow it, and each comma record becomes a SiteUIDataBeiDou or, for
 * Galileo, a SiteUIDataGalileo that carries a raw resource id looked up by name. init must run
 * before any getter.
 */
package talteDex.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SiteFactory{

    private Map<Integer, SiteUIDataBeiDou> gpsMap;//key StatelliteId
    private Map<Integer, SiteUIDataBeiDou> beidouMap;//key StatelliteId
    private Map<Integer, SiteUIDataBeiDou> glonassMap;//key StatelliteId
    private Map<Integer, SiteUIDataGalileo> galileoMap;//key StatelliteId
    private Map<Integer, SiteUIDataBeiDou> qzss;//key StatelliteId




    public void init(Context mContext){
        readAssetsInitMap(mContext);
    }


    /**
     * Returns null for a number that is not in the file; calling any getter before init throws
     * NullPointerException, because the maps are created only by readAssetsInitMap.
     */
    public SiteUIDataBeiDou getGps(int id){
        return gpsMap.get(id);
    }


    public SiteUIDataBeiDou getBeidou(int id){
        return beidouMap.get(id);
    }

    public SiteUIDataBeiDou getGlonass(int id){
        return glonassMap.get(id);
    }

    public SiteUIDataGalileo getGalileo(int id){
        return galileoMap.get(id);
    }

    public SiteUIDataBeiDou getqzss(int id){
        return qzss.get(id);
    }

    /**
     * 读取assets中的site.txt卫星配置，按卫星系统分别存入各表
     */
    public void readAssetsInitMap(Context mContext){
        // Each load replaces all five maps, so calling init again drops earlier entries instead of
        // merging with them.
        gpsMap=new HashMap<>();
        beidouMap=new HashMap<>();
        glonassMap=new HashMap<>();
        galileoMap=new HashMap<>();
        qzss=new HashMap<>();

        // If the asset cannot be read, the text is empty; splitting it gives one empty token,
        // which is skipped, so all maps stay empty.
        String locationData = getFromAssets(mContext, "site.txt");
        String locationPa[] = locationData.split("\\|");
        int type=-1;//0-gps 1-glonass 2-galileo 3-beidou  4.qzss
        for (String location : locationPa) {
            // Empty tokens, such as those from "||" or a leading '|', are skipped.
            if(location.length()==0)
                continue;
            // A header that matches no known name leaves type unchanged, so the records after it
            // go to the previous system; records before any header keep type -1, match no branch
            // and are dropped.
            if(!location.contains(",")){
                if(location.equals("BEIDOU")){
                    type = 3;
                }else if(location.equals("GPS")){
                    type = 0;
                }else if(location.equals("GLONASS")){
                    type = 1;
                }else if(location.equals("GALILEO")){
                    type = 2;
                }else if(location.equals("QZSS")){
                    type = 4;
                }
                continue;
            }
            // BeiDou records have seven fields in this order: prn, resource, satellitetype,
            // setype, country, time, seq.
            if(type==3){
                String[] sets=location.split(",");
                // Integer.valueOf throws on a non-numeric first field, and a short record throws
                // ArrayIndexOutOfBoundsException; either ends the load, leaving the maps filled
                // only up to that record.
                int prd= Integer.valueOf(sets[0]);
                String resnm=sets[1];
                String satellitetype=sets[2];
                String setype=sets[3];
                String country=sets[4];
                String time=sets[5];
                String seq=sets[6];
                // The resource name is split on dots and its third piece is the lookup name, so
                // "a.b.clip" gives "clip"; a name with fewer than three pieces throws.
                String resarr[]=resnm.split("\\.");
                Log.e("resarr","======"+resarr[2]);
                int resId=getRawId(mContext,resarr[2]);
                SiteUIDataBeiDou siteUIData=new SiteUIDataBeiDou(prd,resId,satellitetype,setype,country,time,seq,type);
                // A repeated number replaces the earlier record for that system.
                beidouMap.put(prd,siteUIData);
            }else if(type==0){
                // GPS, GLONASS and QZSS records share one order, prn, resource, setype, country,
                // time, seq, satellitetype, with satellitetype moved to the end compared with
                // BeiDou.
                String[] sets=location.split(",");//0 prd,1.res  2，3，4，5，6
                int prd= Integer.valueOf(sets[0]);
                String resnm=sets[1];
                String setype=sets[2];
                String country=sets[3];
                String time=sets[4];
                String seq=sets[5];
                String satellitetype=sets[6];
                String resarr[]=resnm.split("\\.");
                int resId=getRawId(mContext,resarr[2]);
                SiteUIDataBeiDou siteUIData;
                siteUIData=new SiteUIDataBeiDou(prd,resId,satellitetype,setype,country,time,seq,type);
                gpsMap.put(prd,siteUIData);
            }else if(type==1){
                String[] sets=location.split(",");//0 prd,1.res  2，3，4，5，6
                int prd= Integer.valueOf(sets[0]);
                String resnm=sets[1];
                String setype=sets[2];
                String country=sets[3];
                String time=sets[4];
                String seq=sets[5];
                String satellitetype=sets[6];
                String resarr[]=resnm.split("\\.");
                getDrawableId(mContext,resarr[2]);
                int resId=getRawId(mContext,resarr[2]);
                SiteUIDataBeiDou siteUIData=new SiteUIDataBeiDou(prd,resId,satellitetype,setype,country,time,seq,type);
                glonassMap.put(prd,siteUIData);
            }else if(type==2){
                // Galileo records need nine fields; the last two are clock and pin.
                String[] sets=location.split(",");//0 prd,1.res  2，3，4，5，6
                int prd= Integer.valueOf(sets[0]);
                String resnm=sets[1];
                String setype=sets[2];
                String country=sets[3];
                String time=sets[4];
                String seq=sets[5];
                String satellitetype=sets[6];
                String clock=sets[7];
                String pin=sets[8];
                String resarr[]=resnm.split("\\.");
                int resId=getRawId(mContext,resarr[2]);
                SiteUIDataGalileo siteUIData;
                siteUIData=new SiteUIDataGalileo(prd,resId,clock,satellitetype,country,time,seq,setype,type,pin);
                galileoMap.put(prd,siteUIData);
            }else if(type==4){
                String[] sets=location.split(",");//0 prd,1.res  2，3，4，5，6
                int prd= Integer.valueOf(sets[0]);
                String resnm=sets[1];
                String setype=sets[2];
                String country=sets[3];
                String time=sets[4];
                String seq=sets[5];
                String satellitetype=sets[6];
                String resarr[]=resnm.split("\\.");
                int resId=getRawId(mContext,resarr[2]);
                SiteUIDataBeiDou siteUIData;
                siteUIData=new SiteUIDataBeiDou(prd,resId,satellitetype,setype,country,time,seq,type);
                qzss.put(prd,siteUIData);
            }
        }
    }

    /**
     * 读取assets下的txt文件，各行拼接后返回
     * @param fileName 文件名
     */
    public static String getFromAssets(Context context, String fileName){
        // try-with-resources closes the reader, and with it the asset stream, on both success and
        // failure.
        try (InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) )) {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            // Lines are joined without separators, so a line break does not end a record; records
            // inside the file must be separated by '|'.
            while((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            // Any failure, including a missing asset, is printed and turns into an empty result.
            e.printStackTrace();
        }
        return "";
    }

    public static int getDrawableId(Context context, String name) {
        try {
            // getIdentifier returns 0 when no drawable of that name exists, the same value the
            // catch returns.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRawId(Context context, String name) {
        try {
            // Looks up the name among raw resources; 0 means not found, whether reported by
            // getIdentifier or by the catch.
            return context.getResources().getIdentifier(name, "raw", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }


}
