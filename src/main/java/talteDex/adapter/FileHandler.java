/*
 * Stores and reads back GNSS data files under the public Documents directory: NMEA recordings in
 * "iBeidou nmeadata", and lat/lng point files in "iBeidou mapdata" or the app's files directory.
 * Recording runs startRecording, then saveNmeaLine for each incoming sentence, then stopRecording,
 * while SysParam's work status moves between recording and receiving. Replay opens a file with
 * startReplaying and starts ReadThread, which feeds each line to NmeaParser, pacing GGA sentences
 * by SysParam.replayingSpeed, and calls stopReplaying at end of file. The point-file writer
 * (startWrite, saveLatLngLine, stopWritr) and the recorder both write through the one outputStream
 * field, and all callers share a single instance.
 */
package talteDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.greenrobot.event.EventBus;

import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.PointList;
import talteDex.models.SysParam;
import talteDex.sample.Application;
import talteDex.utils.DialogUtil;
import talteDex.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


public class FileHandler {
    public static final int STORAGE_SDCARD = 0;
    public static final int STORAGE_INTERNAL = 1;
    /**
     * Chooses where CreateFi puts point files: STORAGE_INTERNAL uses the app files directory, and
     * any other value uses the Documents mapdata folder.
     */
    private static int storageSel = STORAGE_SDCARD;
    private FileInputStream inputStream;
    private BufferedReader bufferedReader;
    private FileOutputStream outputStream;
    /**
     * Number of GGA sentences written since the last startWrite or startRecording, which both
     * reset it to zero.
     */
    private int recordSecond;
    private Context context;
    /**
     * While true, saveNmeaLine drops every non-GGA line, so a recording always begins at a GGA
     * sentence. Each start resets it.
     */
    private boolean bDroppingData = true;
    /**
     * Created eagerly, so getInstance normally returns this object; it is rebuilt only if the
     * field is null.
     */
    private static FileHandler sInstance = new FileHandler();
    //线程开关
    private volatile boolean bThreadStop = false;
    /**
     * A new thread object is made on each startReplaying.
     */
    private ReadThread mReadThread;

    public static FileHandler getInstance() {
        if (sInstance == null) {
            sInstance = new FileHandler();
        }
        return sInstance;
    }

    //各种情况下的文件打开、关闭、读写
    /*关于文件的各种操作包括新建、写入、删除、列出所有文件已经在后面实现*/

    public boolean isUseSDCard(){
        if (storageSel == STORAGE_SDCARD) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isSdCardExist(){
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as present, so a read-only mount returns false.
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

            return false;
        }
        return true;
    }

    public String getSdCardPath(){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }

    /**
     * Creates the parent of dir and then dir itself with mkdirs, and reports whether dir exists
     * afterwards; for ".../Documents/iBeidou/iBeidou mapdata/" the parent is
     * ".../Documents/iBeidou".
     */
    public boolean isDirectionExist(String dir){
        File f = new File(dir);
        Log.i("startWrite", "isDirectionExist: "+f.getParentFile().getParentFile().exists());
        if(f.getParentFile() != null && !f.getParentFile().exists()){
           Log.i("startWrite", "isDirectionExist: ");
           f.getParentFile().mkdirs();
        }
        Log.i("startWrite", "isDirectionExist: "+f.getParentFile().exists());
        if(!f.exists()){
            f.mkdirs();
        }
        return f.exists();
    }

    /**
     * Builds the nmeadata folder and an empty file in it; it always returns a File object, even
     * when createNewFile threw.
     */
    private File CreateFile(String filename)
    {
        File sdCardDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File saveFile = new File(sdCardDir, "/iBeidou/iBeidou nmeadata/");
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        File saveFile1 = new File(saveFile, filename);
        try {
            // createNewFile leaves an existing file untouched; startRecording then truncates it.
            saveFile1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveFile1;
    }

    /**
     * Returns null only on the external branch, when the mapdata folder cannot be created; the
     * internal branch only builds a path.
     */
    private File CreateFi(String filename)
    {
        if(storageSel == STORAGE_INTERNAL){
            //内部存储文件操作
            return new File(Application.getInstance().getFilesDir(), filename);
        }
        else {
            String path = getSdCardPath()+"/iBeidou/iBeidou mapdata/";
            Log.i("startWrite","==============="+path);
            if(!isDirectionExist(path)){
                return null;
            }
            String fileP = path+filename;
            return new File(fileP);
        }
    }
    //写文件
    public boolean startWrite(Activity activity, String filename){
        boolean result = true;
        try {
            File saveFile = CreateFi(filename);
            if(saveFile != null && !saveFile.exists()){
                saveFile.createNewFile();
            }
            Log.i("startWrite", "startWrite222: "+filename);
            Log.i("startWrite", "startWrite:333 "+saveFile);
            // A null saveFile makes this constructor throw NullPointerException, which is caught
            // below and gives false; an existing file is truncated.
            outputStream = new FileOutputStream(saveFile);
            recordSecond = 0;
            bDroppingData = true;
        } catch (Exception e) {
            Log.i("startWrite", "startWrite11: "+e.getMessage());
            result = false;
            // The activity only decides whether the stack trace is printed; unlike startRecording,
            // no dialog is shown.
            if (activity != null)
                e.printStackTrace();
        }

        return result;
    }
    //停止写文件
    public boolean stopWritr(){
        boolean result = true;
        try{
            outputStream.close();
            outputStream = null;
            SysParam.setWorkStatus(SysParam.MODE_RECEIVING);
        }catch (Exception e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    public void saveLatLngLine(String lat_lng){
        try {
            // startWrite must have succeeded first; only IOException is caught here.
            outputStream.write((lat_lng + "\n").getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    //开始记录数据（写文件）,默认的存放于/iBeidou/iBeidou nmeadata的下
    public boolean startRecording(Activity activity, String filename)
    {
        File saveFile;
        boolean result = true;
        try {
            saveFile = CreateFile(filename);
            if (saveFile != null) {
                // Opening the stream truncates any earlier recording with the same name; the
                // status and name below are set only after this succeeds.
                outputStream = new FileOutputStream(saveFile);
                recordSecond = 0;
                SysParam.setWorkStatus(SysParam.MODE_RECORDING);
                bDroppingData = true;
                // Shared with replay, which also stores the name of the file it plays.
                SysParam.filename = filename;
                Log.i("FileHandler", "File created at path: " + saveFile.getAbsolutePath());
            }
            else {
                ShowAlertDlg(activity, "无法创建文件，请检查存储权限和SD卡状态！", "错误");
                result = false;
            }
        } catch (Exception e) {
            result = false;
            ShowAlertDlg(activity, "写入文件错误，请检查SD卡是否正常！", "错误");
            Log.e("excep","============="+e.getMessage());
            e.printStackTrace();
        }

        return result;
    }
    //停止录制
    public boolean stopRecording(){
        boolean result = true;
        try{
            outputStream.close();
            outputStream = null;
            SysParam.setWorkStatus(SysParam.MODE_RECEIVING);
        }catch (Exception e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    //开始回放
    public boolean startReplaying(Activity activity, String filename){
        if (filename == null) {
            return false;
        }
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/iBeidou/iBeidou nmeadata/" + filename);
            if (file == null || !file.exists()) {
                ShowAlertDlg(activity, "读取场景文件错误,请检查SD卡是否正常!", "错误");
                LogUtil.d("Error: open file failed! " + filename);
                return false;
            }
            inputStream = new FileInputStream(file);
            if (inputStream == null) {
                ShowAlertDlg(activity, "读取场景文件错误,请检查SD卡是否正常!", "错误");
                LogUtil.d("Error: open file failed! " + filename);
                return false;
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            // Marking and then resetting at once leaves the reader at the start of the file.
            bufferedReader.mark((int) file.length());
            bufferedReader.reset();

            PointList.getInstance().ClearData();
            GnssData.getInstance().setGnssSatellite((GnssSatellite[][]) null);

            SysParam.setWorkStatus(SysParam.MODE_REPLAYING);
            SysParam.filename = filename;
            SysParam.clearTime();
            // Cleared before the thread starts, because a replay that ended at end of file leaves
            // it set to true.
            bThreadStop = false;
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
            return false;
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
            return false;
        }
        return true;
    }
    //停止回放
    public boolean stopReplaying(){
        try{
            SysParam.setWorkStatus(SysParam.MODE_RECEIVING);
            SysParam.setShowLastReplay();
            inputStream.close();
            bufferedReader.close();
            bThreadStop = true;

            PointList.getInstance().ClearData();
            GnssData.getInstance().setGnssSatellite((GnssSatellite[][]) null);
        }catch (IOException e){
            Log.e("login activity", "Can not stop reading file: " + e.toString());
            return false;
        }
        return true;
    }

    public void saveNmeaLine(String nmeaLine, boolean isGGA)
    {
        // Lines are written only while SysParam says recording.
        if (!SysParam.isRecording()) return;

        // Until the first GGA arrives, other sentences are discarded. From then on every line is
        // kept.
        if (bDroppingData)
        {
            if (isGGA == false) return;
        }

        // Once the first GGA has passed, the flag stays false until the next start, so a sequence
        // GSV, GGA, GSV writes the last two lines and sets recordSecond to 1.
        bDroppingData = false;

        // Counts GGA sentences, one per fix epoch, as the recorded duration in seconds.
        if (isGGA)
            recordSecond += 1;

        // Each line is stored with CRLF: "$GNGGA,...*5A" becomes "$GNGGA,...*5A\r\n", and a line
        // ending in a bare "\n" still gets "\r\n" appended.
        if (!nmeaLine.endsWith("\r\n"))
            nmeaLine += "\r\n";

        try {
            if (nmeaLine.getBytes() != null) {
                outputStream.write(nmeaLine.getBytes());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    //获得所有文件列表
    public List<String> getFileList() {
        String sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//iBeidou/iBeidou nmeadata/";
        List<String> myFileList = new ArrayList<String>();

        File directory = new File(sdCardDir);
        if (!directory.exists()) {
            LogUtil.d("Directory does not exist: " + directory.getAbsolutePath());
            return myFileList; // Return empty list instead of null
        }

        File[] fileList = directory.listFiles();
        if (fileList == null) {
            LogUtil.d("Failed to list files in directory: " + directory.getAbsolutePath());
            return myFileList; // Return empty list if listFiles() fails
        }

        for (File file : fileList) {
            if (file.isFile() && file.getName().endsWith(".txt")) {
                myFileList.add(file.getName());
            }
        }

        return myFileList;
    }

    /**
     * Creates the mapdata folder with a single-level mkdir, returns null if it still does not
     * exist, and otherwise lists every entry whose name after the last "/" ends in ".txt".
     */
    public List<String> getFileShuju() {
        String sdCardDir = getSdCardPath()+"/iBeidou/iBeidou mapdata/";
        List<String> myFileList = new ArrayList<String>();

        File specItemDir = new File(sdCardDir);
        if(!specItemDir.exists()){
            specItemDir.mkdir();
        }
        if (!specItemDir.exists()) {
            LogUtil.d("Create specItemDir failed!");
            return null;
        }
        File[] fileList = specItemDir.listFiles();
        for (File file : fileList) {
            String f = file.getPath();
            int i = f.lastIndexOf("/");
            if (i != -1) {
                f = f.substring(i + 1);
                if(f.endsWith(".txt")){
                    myFileList.add(f);
                }
            }
        }
        return myFileList;
    }

    /**
     * Indexes the regular .txt files in listFiles order, the list getFileList gives, so a position
     * from it picks the same file.
     */
    public File getItemFile(int position) {
        String sdCardDir = getSdCardPath() + "//iBeidou/iBeidou nmeadata/";
        File myDirectory = new File(sdCardDir);

        // Check if the directory exists
        if (!myDirectory.exists()) {
            LogUtil.d("Directory does not exist: " + myDirectory.getAbsolutePath());
            return null;
        }

        // Uses the same regular-file and .txt test as getFileList, so both count positions over
        // the same set of files.
        File[] myFileArray = myDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".txt");
            }
        });

        // Check if the directory listing was successful
        if (myFileArray == null || myFileArray.length == 0) {
            LogUtil.d("No files in directory: " + myDirectory.getAbsolutePath());
            return null;
        }

        // Ensure position is within the bounds of the array
        if (position >= 0 && position < myFileArray.length) {
            return myFileArray[position];
        } else {
            LogUtil.d("Invalid position: " + position + ", file list size: " + myFileArray.length);
            return null;
        }
    }

    /**
     * Returns the entry at position among everything listFiles gives for the mapdata folder, with
     * no .txt filter, after creating the folder with a single-level mkdir; null only when the
     * folder still does not exist.
     */
    public File getItemShuju(int position) {
        String sdCardDir = getSdCardPath()+"/iBeidou/iBeidou mapdata/";
        File myDirectory = new File(sdCardDir);
        if(!myDirectory.exists()){
            myDirectory.mkdir();
        }
        if (!myDirectory.exists()) {
            LogUtil.d("Create specItemDir failed!");
            return null;
        }
        File[] myFileArray = myDirectory.listFiles();
        return myFileArray[position];
    }

    /**
     * Deletes fileName inside the nmeadata folder; a missing file is only logged, and the result
     * of delete is not checked.
     */
    public void deleteFile(String fileName) {
    // 文件夹路径
        String sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//iBeidou/iBeidou nmeadata/";

        // 创建文件对象
        File file = new File(sdCardDir, fileName);

        // 删除文件
        if (file.exists()) {
            file.delete();
        } else {
            LogUtil.d("File does not exist: " + file.getAbsolutePath());
        }
    }
    public void deleteShuju(String fileName) {
        // 文件夹路径
        String sdCardDir = getSdCardPath()+"/iBeidou/iBeidou mapdata/";

        // 创建文件对象
        File file = new File(sdCardDir, fileName);

        // 删除文件
        file.delete();
    }

    /**
     * Shows a dialog with only a confirm button whose callbacks are empty, so it only informs the
     * user.
     */
    private void ShowAlertDlg(Activity activity, String message, String title){
        DialogUtil.showConfirmDialog(activity, title, message, DialogUtil.ButtonSettings.POSITIVE_ONLY, new DialogUtil.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * Reads the replay file one line per pass until the stop flag is seen or end of file. Before a
     * GGA line is parsed it sleeps 1000 ms at speed 1, 250 ms at speed 4 and 100 ms at speed 10;
     * any other speed sends lines as fast as they are read. At speed 4, a file with 60 GGA lines
     * therefore plays in about 15 s.
     */
    private class ReadThread extends Thread{
        @Override
        public void run() {
            super.run();
            while(true){
                try {
                    if (bThreadStop) {
                        // Resets the flag on the way out, so it is false again after a
                        // user-requested stop.
                        bThreadStop = false;
                        break;
                    }
                    String file_data = bufferedReader.readLine();
                    if (file_data != null) {
                        // GGA 语句按回放速度控制节奏
                        if (file_data.startsWith("$GPGGA") || file_data.startsWith("$GNGGA")) {
                            if (SysParam.replayingSpeed == 1) sleep(1000);
                            else if (SysParam.replayingSpeed == 4) sleep(250);
                            else if (SysParam.replayingSpeed == 10) sleep(100);
                        }

                        // readLine strips the line terminator, so CRLF is added back before
                        // parsing.
                        file_data = file_data + "\r\n";
                        NmeaParser.parseNmea(file_data);

                    } else {
                        // At end of file the thread stops replay itself, tells listeners through
                        // EventBus and shows a "replay ended" dialog on the current activity.
                        stopReplaying();
                        EventToActivity eventMsg = new EventToActivity(EventToActivity.EVENT_REPLAY_END);
                        EventBus.getDefault().post(eventMsg);

                        ShowAlertDlg(Application.getInstance().currentActivity,"回放结束","提示");

                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed; the loop goes on, and only the flag or
                    // end of file ends it.
                    e.printStackTrace();
                } catch (IOException e) {
                    // Read errors are logged and the loop keeps polling, so reading after
                    // stopReplaying has closed the reader ends at the next flag check.
                    LogUtil.d("Error in reading file");
                }
            }
        }
    }
}
