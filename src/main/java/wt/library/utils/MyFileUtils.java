/*
 * Copies files, finds .txt files under a directory tree and formats file timestamps, as static
 * helpers that share only the timestamp pattern. listFileTxt recurses into each subdirectory and
 * turns every .txt file it meets into a FilesModule with a human-readable size.
 */
package wt.library.utils;

import com.fy.automaticdialing.model.FilesModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyFileUtils {

    /**
     * Pattern used by getFileLastModifiedTime: four-digit year, slash-separated date, then 24-hour
     * time with seconds.
     */
    private static final String mformatType="yyyy/MM/dd HH:mm:ss";

    /**
     * Returns false without touching the target when the source path does not exist. Otherwise the
     * target is created or truncated, and true is returned once every byte is written; I/O errors
     * propagate to the caller.
     */
    public static boolean fileCopy(String SourcePath,String TargetPath) throws IOException {

        if (!fileExists(SourcePath)){
            return false;
        }

        byte[] buffer=new byte[1024];

        try (FileInputStream fileInputStream = new FileInputStream(new File(SourcePath));
             FileOutputStream fileOutputStream = new FileOutputStream(new File(TargetPath))) {
            int length;
            while ((length=fileInputStream.read(buffer))!=-1){
                // Only the first length bytes are written, because the last read usually fills the
                // buffer only partly.
                fileOutputStream.write(buffer,0,length);
            }
        }
        return true;
    }

    public static boolean fileExists(String path){
        return new File(path).exists();
    }


    /**
     * 搜索指定目录中的txt文件
     *
     */
    public static List<FilesModule> listFileTxt(File fs) {
        // listFiles returns null when fs is not a readable directory; the NullPointerException at
        // files.length is then caught below, so the caller gets an empty list.
        File[] files = fs.listFiles();
        String _unit="KB";
        List<FilesModule> mlist = new ArrayList<>();
        try {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.isDirectory()) {
                    if (file.getName().endsWith(".txt")) {
                        long _numSize = file.length();
                        String _size="";

                        // Sizes use floor division: 1024 bytes gives "1024B", 1025 gives "1KB",
                        // and 3,000,000 gives "2MB".
                        if (_numSize<=1024){
                            _size=_numSize+"B";
                        }else if (_numSize>1024&&_numSize<=1024*1024){
                           _size=_numSize/1024+_unit;
                        }else {
                            _size=_numSize/(1024*1024)+"MB";
                        }

                        FilesModule module=new FilesModule();
                        module.setName(file.getName());
                        module.setPath(file.getAbsolutePath());
                        module.setSize(_size);
                        mlist.add(module);
                    }
                } else if (file.isDirectory()) {
                    // Results from a subdirectory are appended where it occurs, so the list
                    // follows listFiles order depth-first.
                    mlist.addAll(listFileTxt(file));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    public static String getFileLastModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        // A missing file reports 0, which formats as the epoch in the device's time zone.
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat(mformatType);
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }


}
