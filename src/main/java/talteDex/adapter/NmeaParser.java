/*
 * Turns NMEA sentences into position, motion and satellite data in the GnssData singleton, posts
 * EventBus messages for the screen, and hands lines to FileHandler while recording. parseNmea and
 * driveStore are the entry points: they strip the checksum, pick a parser by sentence type and
 * share one set of static per-constellation arrays. GSV sentences rebuild a constellation's
 * satellite array, GSA sentences mark which of those satellites are in the fix, and an RMC
 * sentence closes the epoch through finishSatelliteData, which totals, sorts and publishes the
 * arrays and clears the per-epoch flags. Because all state is static, every caller shares one
 * epoch in progress, and a GSA must follow the GSV of the same epoch to find its satellites.
 */
package talteDex.adapter;

import android.util.Log;

import de.greenrobot.event.EventBus;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.PointList;
import talteDex.models.SysParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/* 收到NMEA指令后进行数据解析、发送给界面和存储 */
public class NmeaParser {

    /**
     * Slot indices into the per-constellation arrays below. parseGSV picks one from the talker ID,
     * the two letters after '$', and any talker not listed there falls into SYSTEM_QZSS.
     */
    private final static int SYSTEM_GPS = 0;
    private final static int SYSTEM_GLONASS = 1;
    private final static int SYSTEM_GALILEO = 2;
    private final static int SYSTEM_BEIDOU = 3;
    private final static int SYSTEM_QZSS = 4;
    /**
     * GnssStatus constellation type of each slot, which GnssSatellite.setSateType maps back to
     * the slot.
     */
    private final static int[] CONSTELLATION_TYPE = {1, 3, 6, 5, 4};
    /**
     * Per-slot counters for the epoch in progress: parseGSA raises satUsed, parseGSV sets
     * satReceived and satMax, and finishSatelliteData adds them up.
     */
    private static int[] satUsed = new int[6];    // 当前正在使用的卫星个数
    private static int[] satReceived = new int[6]; // 当前接收到信号的卫星个数
    private static int[] satMax = new int[6];      // 当前最大卫星数
    /**
     * A row is replaced whole when its GSV cycle starts; entries are written at their position in
     * the cycle, four per sentence.
     */
    private static GnssSatellite[][] satellite = new GnssSatellite[6][];   // 各星座的卫星对象
    /**
     * isGetGSV marks a slot whose GSV cycle began this epoch, and isGetGSA marks that any GSA was
     * seen. finishSatelliteData reads both and then clears them.
     */
    private static boolean[] isGetGSV = new boolean[6];
    private static boolean isGetGSA = false;

    /**
     * An update event is posted for every line, even after a parse exception, using whatever flags
     * were set by then. The line is saved when recording is on and its type or the save mode calls
     * for it. The isUpdate slots map to the MAIN, SATELLITE, NMEA, PVT and COMPASS bits in
     * msgUpdateActivity; slot 0 starts true, so UPDATE_MAIN is always sent.
     */
    public static void parseNmea(final String oneline) {

        boolean[] isUpdate = {true, false, false, false, false};       //用于更新Activity
        boolean isSave = false;       // 是否保存
        String line;                 // 将校验和过滤后的string
        try {
            // 取得字符串中*所在的索引并去除校验和
            if (oneline.indexOf('*') != -1)
                line = oneline.substring(0, oneline.indexOf('*'));
            else
                line = oneline;

            // 判断输出的NMEA语句是否保存
            if (SysParam.nmeaSaveMode == SysParam.NMEA_SAVE_ALL)
                isSave = true;

            // 判断输出的NMEA语句是否刷新显示
            if (SysParam.nmeaShowMode == SysParam.NMEA_SHOW_ALL)
                isUpdate[2] = true;

            // 解析GGA语句
            if (line.startsWith("$GPGGA") || line.startsWith("$GNGGA")) {
                // GGA marks the start of a timing cycle: the tick count is advanced and a
                // new-second event is posted ahead of the update event below.
                parseGGA(line);
                // 语句数量统计
                SysParam.addTime();
                msgNewSecond();    // 一个计时周期结束，更新界面
                isUpdate[2] = true;
                isSave = true;
            }
            // 解析RMC语句
            else if (line.startsWith("$GPRMC") || line.startsWith("$GNRMC")) {
                parseRMC(line);
                // RMC closes the epoch: the GSV and GSA results gathered since the previous RMC
                // reach GnssData only here.
                finishSatelliteData();
                isUpdate[1] = true;
                isUpdate[2] = true;
                isUpdate[3] = true;
                isUpdate[4] = true;
                isSave = true;
            }

            // 得知要使用的星座类型进行解析GSV语句
            else if (line.substring(3, 6).equals("GSV")) {
                parseGSV(line);
                isUpdate[2] = true;
                isSave = true;
            } else if (line.substring(3, 6).equals("GSA")) {
                parseGSA(line);
                isSave = true;
            }
        } catch (Exception e) {
            System.out.println("Exception in parseNmea:" + e);
        }

        msgUpdateActivity(oneline, isUpdate);        // 发送Eventbus消息通知Activity更新界面

        // The received line is written with its checksum, and the boolean passed is true only for
        // GGA lines.
        if (SysParam.isRecording() && isSave) {
            if (oneline.startsWith("$GPGGA") || oneline.startsWith("$GNGGA"))
                FileHandler.getInstance().saveNmeaLine(oneline, true);
            else
                FileHandler.getInstance().saveNmeaLine(oneline, false);
        }
    }

    /**
     * Handles only GGA, GSV and GSA. It posts no update event and never calls finishSatelliteData,
     * so here the isGetGSV flags stay set and rows stay unsorted. After each line that parses
     * without an exception, it pushes the current satellite arrays through setGnssSatelliteDrive.
     * While recording, it saves every line regardless of save mode.
     */
    public static void driveStore(final String oneline) {
        String line;                 // 将校验和过滤后的string
        try {
            // 取得字符串中*所在的索引并去除校验和
            if (oneline.indexOf('*') != -1)
                line = oneline.substring(0, oneline.indexOf('*'));
            else
                line = oneline;

            if (line.startsWith("$GPGGA") || line.startsWith("$GNGGA")) {
                // 语句数量统计
                SysParam.addTime();
                msgNewSecond();    // 一个计时周期结束，更新界面
            }
            // 得知要使用的星座类型进行解析GSV语句
            if (line.substring(3, 6).equals("GSV")) {
                // Each parser gets its own sentence, without the checksum.
                parseGSV(line);
                // Unlike parseNmea, each GSV sentence posts a new-second event, so a
                // three-sentence cycle posts three.
                msgNewSecond();
            } else if (line.substring(3, 6).equals("GSA"))
                parseGSA(line);
            GnssData.getInstance().setGnssSatelliteDrive(satellite);
        } catch (Exception e) {
            System.out.println("Exception in driveStore:" + e);
        }

        if (SysParam.isRecording()) {
            if (oneline.startsWith("$GPGGA") || oneline.startsWith("$GNGGA"))
                FileHandler.getInstance().saveNmeaLine(oneline, true);
            else
                FileHandler.getInstance().saveNmeaLine(oneline, false);
        }
    }

    /**
     * 解析GGA语句
     */
    private static void parseGGA(String line) {
        // Fields used: 2 and 3 latitude and hemisphere, 4 and 5 longitude and hemisphere, 6 fix
        // status, 8 PDOP, 9 altitude; missing optional fields become 0. Example:
        // "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4" gives latitude 48.1173, longitude
        // 11.5167, fix 1, PDOP 0.9 and altitude 545.4. A short line or a bad number throws, which
        // skips the remaining setters and AddPoint; values set before that point are kept.
        String[] strArray = line.split(",");
        try {
            // 纬度
            GnssData.getInstance().setLatitude(parseLatLon(strArray[2], strArray[3]));
            // 经度
            GnssData.getInstance().setLongitude(parseLatLon(strArray[4], strArray[5]));
            // MSL Altitude
            if (strArray.length > 9 && !strArray[9].equals(""))
                GnssData.getInstance().setAltitude(Double.parseDouble(strArray[9]));
            else
                GnssData.getInstance().setAltitude(0);
            // PDOP值
            if (strArray.length > 8 && !strArray[8].equals(""))
                GnssData.getInstance().setPdop(Double.parseDouble(strArray[8]));
            else
                GnssData.getInstance().setPdop(0);
            // 定位状态
            if (strArray.length > 6 && !strArray[6].equals(""))
                GnssData.getInstance().setFixStatus(Integer.parseInt(strArray[6]));
            else
                GnssData.getInstance().setFixStatus(0);

            // 记录轨迹点
            PointList.getInstance().AddPoint();

        } catch (Exception e) {
            System.out.println("Exception in parseGGA:" + e);
        }
    }

    /**
     * 解析RMC语句
     */
    private static void parseRMC(String line) {
        // Fields used: 1 time, 7 speed in knots, 8 course, 9 date as ddmmyy; an empty speed or
        // course becomes 0. Example: 10 knots is stored as 5.144 m/s. Fields are read without
        // length checks, and split drops trailing empty fields, so a line with fewer than ten
        // fields throws after any setters already run, and the date is not updated.
        String[] strArray = line.split(",");
        try {
            // 速度，节传换成m/s
            if (strArray[7].equals(""))
                GnssData.getInstance().setSpeed(0);
            else
                GnssData.getInstance().setSpeed(Double.parseDouble(strArray[7]) * 0.5144);    // 节传换成m/s, 1节=0.5144m/s
            // 方向
            if (strArray[8].equals(""))
                GnssData.getInstance().setDirection(0);
            else
                GnssData.getInstance().setDirection(Double.parseDouble(strArray[8]));

            // 时间解析
            parseDateTime(strArray[9], strArray[1]);

        } catch (Exception e) {
            System.out.println("Exception in parseRMC:" + e);
        }
    }

    /**
     * 解析GSV语句
     */
    private static void parseGSV(String line) {
        // Fields: 1 sentence count of the cycle, 2 this sentence's number, 3 satellites in view,
        // then groups of PRN, elevation, azimuth and SNR starting at field 4. The slot is reset
        // (new array sized by field 3, counters zeroed, isGetGSV set) on sentence 1 or when that
        // size changes, which drops the previous cycle's satellites.
        String[] strArray = line.split(",");
        try {
            int type = 0;
            if (strArray[0].substring(1, 3).equals("GP"))
                type = SYSTEM_GPS;
            else if (strArray[0].substring(1, 3).equals("BD"))
                type = SYSTEM_BEIDOU;
            else if (strArray[0].substring(1, 3).equals("GL"))
                type = SYSTEM_GLONASS;
            else if (strArray[0].substring(1, 3).equals("GA"))
                type = SYSTEM_GALILEO;
            else
                type = SYSTEM_QZSS;

            if (strArray[2].equals("1") || satellite[type] == null
                    || satellite[type].length != Integer.parseInt(strArray[3])) {
                // Every slot is filled with an empty satellite, so parseGSA and the fallback in
                // finishSatelliteData can call methods on each entry even if a sentence of the
                // cycle never arrives.
                satellite[type] = new GnssSatellite[Integer.parseInt(strArray[3])];    // 创建卫星实例化
                for (int i = 0; i < satellite[type].length; i++) {
                    satellite[type][i] = new GnssSatellite();
                }
                satUsed[type] = 0;
                satReceived[type] = 0;
                satMax[type] = 0;
                isGetGSV[type] = true;
            }

            satMax[type] = Integer.parseInt(strArray[3]); // 卫星总数
            // Non-final sentences carry four groups, and the last carries what remains, counted
            // from the field count. Example: "$GPGSV,3,3,10,05,20,100,30,12,45,200,41" has 12
            // fields, so (12 - 1) / 4 = 2 groups, written to slots 8 and 9 of the 10-slot array.
            // Because split drops trailing empty fields, the reads below check the length.
            int maxStatellitesInView = ((strArray[1].equals(strArray[2])) ? ((strArray.length - 1) / 4) : 4);

            for (int i = 0; i < maxStatellitesInView; i++) {
                // A slot past the array size throws, and the rest of the sentence is skipped.
                int index = (Integer.parseInt(strArray[2]) - 1) * 4 + i;
                // A fresh object replaces the slot, discarding any used-in-fix mark from an
                // earlier GSA.
                satellite[type][index] = new GnssSatellite();
                // 卫星ID
                if (strArray[4 + i * 4].equals(""))
                    satellite[type][index].setPrn(-1);
                else if (type == SYSTEM_BEIDOU)       // BDS卫星在GPS卫星之上
                    satellite[type][index].setPrn(Integer.parseInt(strArray[4 + i * 4]) + 200);
                else if (type == SYSTEM_GALILEO)      // GAL卫星在BDS卫星之上
                    satellite[type][index].setPrn(Integer.parseInt(strArray[4 + i * 4]) + 300);
                else
                    satellite[type][index].setPrn(Integer.parseInt(strArray[4 + i * 4]));
                // 卫星系统及语句中的卫星编号
                satellite[type][index].setSateType(CONSTELLATION_TYPE[type]);
                // PRN1Based keeps the number as sent, without the 200 or 300 offset; the sorting
                // comparator and the list row use it.
                if (!strArray[4 + i * 4].equals(""))
                    satellite[type][index].setPrn1Based(Integer.parseInt(strArray[4 + i * 4]));

                // 仰角
                if (strArray.length > 5 + i * 4 && !strArray[5 + i * 4].equals(""))
                    satellite[type][index].setElevation(Integer.parseInt(strArray[5 + i * 4]));
                else
                    satellite[type][index].setElevation(0);

                // 方向角
                if (strArray.length > 6 + i * 4 && !strArray[6 + i * 4].equals(""))
                    satellite[type][index].setAzimuth(Integer.parseInt(strArray[6 + i * 4]));
                else
                    satellite[type][index].setAzimuth(0);

                // 信噪比
                if (strArray.length > 7 + i * 4 && !strArray[7 + i * 4].equals("")) {
                    satellite[type][index].setSnr(Float.parseFloat(strArray[7 + i * 4]));
                    // Only a non-empty SNR field counts the satellite as received; an empty one
                    // stores 0, which finishSatelliteData and the list adapter treat as no signal.
                    satReceived[type]++;
                } else
                    satellite[type][index].setSnr(0);
            }
        } catch (Exception e) {
            System.out.println("Exception in parseGSV:" + e);
        }
    }


    /**
     * 解析GSA语句
     */
    private static void parseGSA(String line) {
        // PRNs are read from field 3 up to, but not including, the last three fields, and matching
        // satellites in the current arrays are marked as used. GA and GN talkers set mode 1, where
        // the slot comes from GnssSatellite.getTypeFromPrn per PRN, so one sentence can mark
        // satellites in several slots. Example: "$BDGSA,A,3,07" turns 07 into 207, which matches
        // the PRN that parseGSV stored for BeiDou satellite 7. An exception ends the loop, and
        // satellites marked before it stay marked.
        String[] strArray = line.split(",");
        try {
            // This is set before any parsing, so even a malformed GSA turns off the SNR-based
            // fallback in finishSatelliteData for this epoch.
            isGetGSA = true;
            int type = 0;
            int mode = 0;
            if (strArray[0].substring(1, 3).equals("GP")) {
                type = SYSTEM_GPS;
                mode = 0;
            } else if (strArray[0].substring(1, 3).equals("BD")) {
                type = SYSTEM_BEIDOU;
                mode = 0;
            } else if (strArray[0].substring(1, 3).equals("GL")) {
                type = SYSTEM_GLONASS;
                mode = 0;
            } else if (strArray[0].substring(1, 3).equals("GA")) {
                type = SYSTEM_GALILEO;
                mode = 1;
            } else if (strArray[0].substring(1, 3).equals("GN")) {
                type = SYSTEM_GPS;
                mode = 1;
            } else {
                type = SYSTEM_QZSS;
            }

            for (int i = 3; i < strArray.length - 3; i++) {
                if (strArray[i].equals(""))
                    continue;
                int prn = Integer.parseInt(strArray[i]);
                // QZSS卫星ID在GPS基础增加了192
                if (strArray[0].substring(1, 3).equals("QZ"))
                    prn = prn + 192;
                // BDS、GAL卫星ID与GSV相同，分别增加200、300
                else if (strArray[0].substring(1, 3).equals("BD"))
                    prn = prn + 200;
                else if (strArray[0].substring(1, 3).equals("GA"))
                    prn = prn + 300;
                // 混合模式，需将prn转换成动态的type
                if (mode == 1)
                    type = GnssSatellite.getTypeFromPrn(prn);

                if (satellite[type] != null)
                    for (int j = 0; j < satellite[type].length; j++)
                        if (satellite[type][j].getPrn() == prn) {
                            // The guard keeps satUsed from counting a satellite twice when it
                            // appears in more than one GSA in the epoch.
                            if (!satellite[type][j].isUsedInFix())
                                satUsed[type]++;
                            // 使用该卫星定位
                            satellite[type][j].setUsedInFix(true);
                            break;
                        }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 每当解析完一条RMC语句时,统计卫星数,对卫星按类型和序号排序,保存进全局对象GnssData
     */
    private static void finishSatelliteData() {
        // Example: GPS with 10 in view, 8 received and 6 used, plus BeiDou with 12, 10 and 7,
        // gives totals of 22, 18 and 13. A slot with no GSV cycle this epoch is zeroed first and
        // adds nothing.
        int _satMax = 0;
        int _stsRecv = 0;
        int _stsUsed = 0;
        for (int i = 0; i < 6; i++) {
            if (!isGetGSV[i]) {
                satMax[i] = 0;
                satReceived[i] = 0;
                satUsed[i] = 0;
            } else {
                _satMax += satMax[i];
                _stsRecv += satReceived[i];
                _stsUsed += satUsed[i];
            }
        }
        GnssData.getInstance().setSatellitesMax(_satMax);  // 可视卫星总数
        GnssData.getInstance().setSatellitesRecv(_stsRecv);   // 接收到信号的卫星数
        GnssData.getInstance().setSatellitesUsed(_stsUsed); // 正在使用卫星数

        // 将卫星按星座类型和prn排序
        for (int j = 0; j < 6; j++) {
            // A constellation whose GSV cycle did not start since the last RMC is set to null, so
            // it drops out of the published data.
            if (!isGetGSV[j])
                satellite[j] = null;
            else {
                // 设备已定位但未收到GSA语句
                if (GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed && !isGetGSA) {
                    // 信噪比不为0的卫星全部认定为参与定位
                    for (int i = 0; i < satellite[j].length; i++) {
                        if (satellite[j][i] != null && satellite[j][i].getSnr() != 0)
                            satellite[j][i].setUsedInFix(true);
                    }
                }

                // The sort puts null slots last and orders the rest by type, then PRN1Based. If
                // the sort throws, the array is published as it stands.
                SatelliteComparator cmp = new SatelliteComparator();
                try {
                    Arrays.sort(satellite[j], cmp); // 按卫星类型和ID从小到大排序，空值排后面
                    Log.e("cmp", "================走了");
                } catch (Exception e) {
                    System.out.println("Catch a exception when sort satellite array in NmeaParser:finishSatelliteData");
                }

            }
        }
        // After publishing, the flags are cleared so the next epoch starts fresh. The rows
        // themselves are kept, and parseGSV reuses one until that constellation's next sentence 1.
        GnssData.getInstance().setGnssSatellite(satellite);
        for (int i = 0; i <= 4; i++) {
            isGetGSV[i] = false;
        }
        isGetGSA = false;
    }

    /**
     * 日期解析
     */
    private static void parseDateTime(String date, String time) {

        // The fields are joined as "ddMMyy HHmmss" and read in GMT, matching the UTC time NMEA
        // carries. A fractional part such as ".00" after the time is left unread, since
        // DateFormat.parse may stop before the end of the text. An empty date or time keeps the
        // previous value.
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy HHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (date.equals("") || time.equals(""))
            return;
        try {
            Date d = format.parse(date + " " + time);
            GnssData.getInstance().setDateTime(d);
        } catch (ParseException e) {
            System.out.println("Exception in parseDateTime:" + e);
        }
    }

    /**
     * 计算坐标
     */
    private static double parseLatLon(String value, String hemi) {
        // The value is split two digits before the decimal point: degrees before that, minutes
        // from there on, giving degrees + minutes / 60, negated for S or W. Example: "12000.600"
        // with "W" gives -(120 + 0.6 / 60) = -120.01. An empty value returns 0; a value without a
        // decimal point throws, which parseGGA catches.
        if (value.equals(""))
            return 0;
        String latd;
        latd = value.substring(0, value.substring(0, value.indexOf(".")).length() - 2);
        String fen = value.substring(value.indexOf(".") - 2, value.length());
        double latdDouble = Integer.parseInt(latd) + (Double.parseDouble(fen) / 60);
        if (hemi.equals("S") || hemi.equals("W")) {
            latdDouble = -latdDouble;
        }
        return latdDouble;
    }

    /**
     * 该NMEA语句是否需要进行解析
     */
    public static boolean isNmeaUsed(String line) {
        // GGA and RMC are accepted only from GP or GN talkers, while GSV and GSA are accepted from
        // any. The startsWith tests run first, so a line shorter than six characters throws from
        // substring only when none of them matched.
        return line.startsWith("$GPGGA") || line.startsWith("$GNGGA") || line.startsWith("$GPRMC") || line.startsWith("$GNRMC") ||
                line.substring(3, 6).equals("GSV") || line.substring(3, 6).equals("GSA");
    }

    /**
     * 发送给主Activity的消息更新UI界面，各更新标志按位组合
     */
    private static void msgUpdateActivity(String line, boolean[] isUpdate) {
        // Each true slot sets one bit; for example, an RMC line gives MAIN, SATELLITE, NMEA, PVT
        // and COMPASS together. The line is posted with its checksum.
        int updateMsg = 0x00;
        if (isUpdate[0]) updateMsg |= EventToActivity.UPDATE_MAIN;
        if (isUpdate[1]) updateMsg |= EventToActivity.UPDATE_SATELLITE;
        if (isUpdate[2]) updateMsg |= EventToActivity.UPDATE_NMEA;
        if (isUpdate[3]) updateMsg |= EventToActivity.UPDATE_PVT;
        if (isUpdate[4]) updateMsg |= EventToActivity.UPDATE_COMPASS;
        EventToActivity e = new EventToActivity(EventToActivity.EVENT_UPDATE_ACTIVITY, updateMsg, line);
        EventBus.getDefault().post(e);
    }

    /**
     * 发送计时周期结束的消息
     */
    private static void msgNewSecond() {
        // Posted for each GGA in both entry points and for each GSV in driveStore; the event
        // carries no line.
        EventToActivity e = new EventToActivity(EventToActivity.EVENT_NEW_SECOND);
        EventBus.getDefault().post(e);
    }

    /**
     * 对卫星列表排序的比较器类
     */
    static class SatelliteComparator implements Comparator<GnssSatellite> {

        @Override
        public int compare(GnssSatellite o1, GnssSatellite o2) {
            // Nulls sort after any satellite; otherwise getType decides, then PRN1Based. Entries
            // filled by parseGSV in one row share one type, so among them the PRN decides.
            if (o1 == null)
                return 1;    // null值靠后排
            if (o2 == null)
                return -1;

            int type1 = o1.getType();
            int type2 = o2.getType();

            // 比较系统，以系统排序作为第一排序依据(顺序是gps, glo, gal, bdu, qzss, unknown)
            if (type1 < type2)
                return -1;
            else if (type1 > type2)
                return 1;

            int prn1 = o1.getPrn1Based();
            int prn2 = o2.getPrn1Based();

            // 比较PRN，以PRN排序作为第二排序依据
            if (prn1 < prn2)
                return -1;
            else if (prn1 > prn2)
                return 1;

            return 0;
        }
    }

}
